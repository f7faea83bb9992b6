/*
 * Identifies and creates legendary enchanted books. A book is recognised by a boolean custom-data
 * marker or, failing that, by both translatable lore lines that mark writes. isLegendary and
 * single also require a stored level above the enchantment's own max and within 1..255. mark adds
 * the marker and any missing lore line, and keeps the existing lore.
 */
package com.velnono.enchantergoblin.enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Marking and checks for legendary enchanted books whose levels exceed the native maximum. */
public final class LegendaryBooks {
    /**
     * Boolean custom-data key that hasMarker checks and mark sets to true.
     */
    public static final String MARKER = "enchantergoblin_legendary_book";
    /**
     * Translation keys of the two lore lines. Matching is by key only, so the style or language of
     * a line does not matter.
     */
    private static final String TUNED = "custom.goblintraders.tuned";
    private static final String DESCRIPTION = "custom.goblintraders.lore";
    private LegendaryBooks() {}

    /**
     * The one enchantment and level a legendary book stores, as returned by single.
     */
    public record Single(Holder<Enchantment> enchantment, int level) {}

    public static boolean hasMarker(ItemStack book) {
        // copyTag reads a copy of the custom data; a missing component or key reads as false.
        return book.is(Items.ENCHANTED_BOOK) && book.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getBooleanOr(MARKER, false);
    }

    private static boolean hasTranslation(ItemStack book, String expected) {
        // Only translatable lore lines are compared, so a literal line with the same text never
        // matches.
        return book.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines().stream().anyMatch(line ->
                line.getContents() instanceof TranslatableContents contents
                        && expected.equals(contents.getKey()));
    }

    /** A single enchanted book carrying the marker or both lore lines. */
    public static boolean hasIdentity(ItemStack book) {
        // A stack of more than one book never has identity, even with the marker.
        return book.is(Items.ENCHANTED_BOOK) && book.getCount() == 1 && (hasMarker(book)
                || hasTranslation(book, TUNED) && hasTranslation(book, DESCRIPTION));
    }

    /** Requires identity plus at least one stored enchantment above its native max within the storable range. */
    public static boolean isLegendary(ItemStack book) {
        if (!hasIdentity(book)) return false;
        ItemEnchantments enchantments = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        // Example: Sharpness stored at 6 with native max 5 qualifies. At 5 it does not, and
        // neither does any level above 255.
        return enchantments.keySet().stream().anyMatch(enchantment -> {
            int level = enchantments.getLevel(enchantment);
            return level > enchantment.value().getMaxLevel()
                    && TradeBookPolicy.validSavedLevel(level);
        });
    }

    public static Single single(ItemStack book) {
        if (!hasIdentity(book)) return null;
        ItemEnchantments enchantments = book.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                ItemEnchantments.EMPTY);
        // Books with zero or several stored enchantments give null. So do books whose one
        // enchantment is at or below its native max.
        if (enchantments.keySet().size() != 1) return null;
        Holder<Enchantment> enchantment = enchantments.keySet().iterator().next();
        int level = enchantments.getLevel(enchantment);
        return level > enchantment.value().getMaxLevel()
                && TradeBookPolicy.validSavedLevel(level)
                ? new Single(enchantment, level)
                : null;
    }

    public static void mark(ItemStack book) {
        // A stack that is not an enchanted book is left unchanged.
        if (!book.is(Items.ENCHANTED_BOOK)) return;
        // CustomData.update writes the marker into the stack's custom data and keeps its other
        // keys.
        CustomData.update(DataComponents.CUSTOM_DATA, book, customData ->
                customData.putBoolean(MARKER, true));
        List<Component> lore = new ArrayList<>(book.getOrDefault(DataComponents.LORE,
                ItemLore.EMPTY).lines());
        // Each lore line is added only when absent, so a second call to mark adds no duplicates.
        // The size check keeps the list within 256 lines before each add.
        if (!hasTranslation(book, TUNED) && lore.size() < 256) {
            lore.add(Component.translatable(TUNED).withStyle(ChatFormatting.GREEN));
        }
        if (!hasTranslation(book, DESCRIPTION) && lore.size() < 256) {
            lore.add(Component.translatable(DESCRIPTION).withStyle(ChatFormatting.GRAY));
        }
        // The lore component is replaced with the rebuilt list, with earlier lines kept in their
        // order.
        book.set(DataComponents.LORE, new ItemLore(lore));
    }
}
