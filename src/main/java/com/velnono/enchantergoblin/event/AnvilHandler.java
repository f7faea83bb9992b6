/*
 * Raises enchantment levels in an anvil output when a tuned (legendary) enchanted book is the
 * right-hand input. The vanilla result may cap a book's over-max level, and this handler restores
 * the book's level onto the output after the anvil has computed it.
 */
package com.velnono.enchantergoblin.event;

import com.velnono.enchantergoblin.enchantment.LegendaryBooks;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

public final class AnvilHandler {

    private AnvilHandler() {
    }

    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack right = event.getRight();
        ItemStack output = event.getOutput();

      // Only an enchanted book on the right with a non-empty computed output is considered.
      if (!right.is(Items.ENCHANTED_BOOK) || output.isEmpty()) return;
      ItemLore lore = right.get(DataComponents.LORE);
      // Legendary books are recognized by persistent marker first, lore second.
      boolean tunedBook = LegendaryBooks.hasMarker(right)
              || lore != null && lore.lines().stream().anyMatch(line -> line.getContents().equals(Component.translatable("custom.goblintraders.tuned").getContents()));
      if (!tunedBook) return;

        // A book output stores its enchantments in STORED_ENCHANTMENTS, while any other item uses
        // ENCHANTMENTS. Reading or writing the wrong one would miss the levels.
        DataComponentType<ItemEnchantments> component = output.is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS
                : DataComponents.ENCHANTMENTS;

        ItemEnchantments outputEnchantments =
                output.getOrDefault(component, ItemEnchantments.EMPTY);

        ItemEnchantments book =
                right.getOrDefault(
                        DataComponents.STORED_ENCHANTMENTS,
                        ItemEnchantments.EMPTY);

        ItemEnchantments.Mutable merged =
                new ItemEnchantments.Mutable(outputEnchantments);

        boolean changed = false;

        for (var holder : book.keySet()) {
            int bookLevel = book.getLevel(holder);
            int maxLevel = holder.value().getMaxLevel();

            // Book levels at or under the enchantment's max are left for vanilla to handle.
            if (bookLevel <= maxLevel) continue;

            int outputLevel = outputEnchantments.getLevel(holder);

            // Skips enchantments absent from the output (level 0), so nothing new is added. Also
            // skips those already at or above the book level. Example: a book holds Sharpness 7
            // (max 5) and the output has Sharpness 5, so the output is raised to 7.
            if (outputLevel <= 0 || outputLevel >= bookLevel) continue;

            merged.set(holder, bookLevel);
            changed = true;
        }

        // The output is copied before it is changed, and the event output is replaced only when at
        // least one level was raised.
        if (changed) {
            ItemStack adjusted = output.copy();
            adjusted.set(component, merged.toImmutable());
            event.setOutput(adjusted);
        }
    }
}
