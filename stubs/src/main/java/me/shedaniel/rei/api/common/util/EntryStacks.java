// Stand-in for REI's entry stack helpers for item stacks.
package me.shedaniel.rei.api.common.util;

import com.mojang.serialization.JsonOps;

import me.shedaniel.rei.api.common.entry.EntryStack;

import net.minecraft.world.item.ItemStack;

public final class EntryStacks {
    private EntryStacks() {
    }

    public static EntryStack<ItemStack> of(ItemStack stack) {
        return new EntryStack<>(stack);
    }

    /** Same item, whatever the count and components. */
    public static boolean equalsFuzzy(EntryStack<?> a, EntryStack<?> b) {
        return ((ItemStack) a.value()).getItem() == ((ItemStack) b.value()).getItem();
    }

    /** Item, count and components, hashed from the saved form of the stack. */
    public static long hashExact(EntryStack<?> stack) {
        return ItemStack.CODEC.encode((ItemStack) stack.value(), JsonOps.INSTANCE).hashCode();
    }
}
