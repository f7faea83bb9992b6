// Stand-in for Minecraft's trade cost: an item and a count, saved as {id, count}.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<Item> item, int count) {
    public static final Codec<ItemCost> CODEC = ItemStack.CODEC.xmap(stack -> new ItemCost(stack.getItem(), stack.getCount()), ItemCost::itemStack);

    public ItemCost(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count);
    }

    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}
