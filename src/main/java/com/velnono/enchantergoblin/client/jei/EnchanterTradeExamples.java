/*
 * Builds the fixed list of enchanter goblin trades shown in JEI. Hand-written single-cost rows go
 * through the add helper, two two-cost EPIC trades follow, and then come book trades derived from
 * the registries. For each book that EnchantmentTradePool.discover reports, there is one EPIC book
 * costing 20 emeralds plus a plain book. After it comes one LEGENDARY book per listed legendary
 * level, costing 3 nether stars plus a dragon head. Every entry uses the same translated trader
 * title and is flagged true, unlike the offers GoblinJeiPlugin observes, which are flagged false.
 */
package com.velnono.enchantergoblin.client.jei;

import com.velnono.enchantergoblin.enchantment.EnchantmentTradePool;
import com.velnono.enchantergoblin.trade.TradeRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchanterTradeExamples {
    /**
     * Shared trader title. GoblinJeiPlugin maps this translation key back to the enchanter
     * category when it reads a merchant screen title.
     */
    private static final Component TRADER = Component.translatable("entity.enchantergoblin.enchanter_goblin_trader");

    private EnchanterTradeExamples() {}

    /**
     * Convenience overload that takes the registries from the client level.
     */
    public static List<GoblinTradeEntry> create(ClientLevel level) {
        return create(level.registryAccess());
    }

    /**
     * The registries are used only for book discovery. The rest of the list is the same on every
     * call, and entries appear in call order.
     */
    public static List<GoblinTradeEntry> create(RegistryAccess registries) {
        List<GoblinTradeEntry> trades = new ArrayList<>();
        // Each row reads as rarity, cost item and count, then result item and count: here 24 end
        // stone buys 1 emerald.
        add(trades, TradeRarity.COMMON, Items.END_STONE, 24, Items.EMERALD, 1);
        add(trades, TradeRarity.COMMON, Items.CHORUS_FRUIT, 8, Items.EMERALD, 1);
        add(trades, TradeRarity.COMMON, Items.LAPIS_LAZULI, 12, Items.EMERALD, 1);
        add(trades, TradeRarity.COMMON, Items.BOOK, 4, Items.EMERALD, 1);
        add(trades, TradeRarity.COMMON, Items.AMETHYST_SHARD, 8, Items.EMERALD, 1);
        add(trades, TradeRarity.COMMON, Items.GLOWSTONE_DUST, 12, Items.EMERALD, 1);
        // From this row the direction flips and emeralds pay for goods, e.g. 1 emerald buys 4
        // lapis lazuli.
        add(trades, TradeRarity.COMMON, Items.EMERALD, 1, Items.LAPIS_LAZULI, 4);
        add(trades, TradeRarity.COMMON, Items.EMERALD, 1, Items.BOOK, 2);
        add(trades, TradeRarity.COMMON, Items.EMERALD, 1, Items.CHORUS_FRUIT, 4);
        add(trades, TradeRarity.COMMON, Items.EMERALD, 1, Items.END_STONE, 12);
        add(trades, TradeRarity.UNCOMMON, Items.POPPED_CHORUS_FRUIT, 5, Items.EMERALD, 1);
        add(trades, TradeRarity.UNCOMMON, Items.CHORUS_FLOWER, 2, Items.EMERALD, 1);
        add(trades, TradeRarity.UNCOMMON, Items.ENDER_PEARL, 3, Items.EMERALD, 1);
        add(trades, TradeRarity.UNCOMMON, Items.BOOKSHELF, 2, Items.EMERALD, 1);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 2, Items.EXPERIENCE_BOTTLE, 2);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 1, Items.END_ROD, 3);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 2, Items.POPPED_CHORUS_FRUIT, 3);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 1, Items.CHORUS_FLOWER, 1);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 2, Items.BOOKSHELF, 1);
        add(trades, TradeRarity.UNCOMMON, Items.EMERALD, 2, Items.ENDER_PEARL, 1);
        add(trades, TradeRarity.RARE, Items.ENDER_EYE, 2, Items.EMERALD, 4);
        add(trades, TradeRarity.RARE, Items.DRAGON_BREATH, 1, Items.EMERALD, 8);
        add(trades, TradeRarity.RARE, Items.SHULKER_SHELL, 1, Items.EMERALD, 48);
        add(trades, TradeRarity.RARE, Items.EMERALD, 12, Items.LAPIS_LAZULI, 24);
        add(trades, TradeRarity.RARE, Items.EMERALD, 30, Items.CHORUS_FLOWER, 1);
        add(trades, TradeRarity.RARE, Items.EMERALD, 30, Items.ENDER_CHEST, 1);
        add(trades, TradeRarity.RARE, Items.EMERALD, 20, Items.PAPER, 24);
        add(trades, TradeRarity.RARE, Items.EMERALD, 36, Items.EYE_ARMOR_TRIM_SMITHING_TEMPLATE, 1);
        add(trades, TradeRarity.RARE, Items.EMERALD, 36, Items.SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE, 1);
        add(trades, TradeRarity.EPIC, Items.EMERALD, 12, Items.CRAFTING_TABLE, 1);
        add(trades, TradeRarity.EPIC, Items.EMERALD, 10, Items.END_ROD, 16);
        add(trades, TradeRarity.EPIC, Items.EMERALD, 24, Items.NAME_TAG, 1);
        add(trades, TradeRarity.EPIC, Items.EMERALD, 28, Items.ENCHANTING_TABLE, 1);
        add(trades, TradeRarity.EPIC, Items.EMERALD, 40, Items.END_CRYSTAL, 1);
        // These two need a second cost, which add cannot supply because it always leaves the
        // second slot empty.
        trades.add(new GoblinTradeEntry(TRADER,
                TradeRarity.EPIC,
                new ItemStack(Items.EMERALD, 64),
                new ItemStack(Items.EMERALD, 16),
                new ItemStack(Items.SHULKER_SHELL),
                true));
        trades.add(new GoblinTradeEntry(TRADER,
                TradeRarity.EPIC,
                new ItemStack(Items.EMERALD, 48),
                new ItemStack(Items.NETHERITE_INGOT),
                new ItemStack(Items.ELYTRA),
                true));
        // How many book rows appear depends entirely on what discover finds in the registries.
        for (EnchantmentTradePool.Book book : EnchantmentTradePool.discover(registries)) {
            trades.add(new GoblinTradeEntry(TRADER, TradeRarity.EPIC,
                    new ItemStack(Items.EMERALD, 20), new ItemStack(Items.BOOK),
                    EnchantmentTradePool.createBook(book.enchantment(), book.epicLevel(), false), true));
            // One LEGENDARY entry is added per listed level. An empty list leaves only the EPIC
            // book for that enchantment.
            for (int level : book.legendaryLevels()) {
                trades.add(new GoblinTradeEntry(TRADER, TradeRarity.LEGENDARY,
                        new ItemStack(Items.NETHER_STAR, 3), new ItemStack(Items.DRAGON_HEAD),
                        EnchantmentTradePool.createBook(book.enchantment(), level, true), true));
            }
        }
        return List.copyOf(trades);
    }

    /**
     * Single-cost helper: the second cost is always empty and the entry is flagged true.
     */
    private static void add(List<GoblinTradeEntry> trades, TradeRarity rarity, Item first, int firstCount, Item second, int secondCount) {
        trades.add(new GoblinTradeEntry(TRADER,
                rarity,
                new ItemStack(first, firstCount),
                ItemStack.EMPTY,
                new ItemStack(second, secondCount),
                true));
    }
}
