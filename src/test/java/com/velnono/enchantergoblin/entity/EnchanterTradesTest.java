/*
 * Checks the trades a freshly spawned enchanter goblin offers under configured tier counts. Each
 * round spawns a new goblin in the End and reads its offers. The test counts offers per rarity,
 * checks that emerald prices are not below the sell-back rates, and checks the levels and markers
 * of the epic and legendary books. Rounds repeat because the offers are drawn at random, and the
 * config is reset after each test.
 */
package com.velnono.enchantergoblin.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.enchantment.EnchantmentTradePool;
import com.velnono.enchantergoblin.enchantment.LegendaryBooks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnchanterTradesTest {
    /** Emeralds the enchanter's sell-back trades pay at best for one item. */
    private static final Map<Item, Double> SELL_BACK = Map.of(Items.POPPED_CHORUS_FRUIT, 2 / 5.0, Items.CHORUS_FLOWER, 1.0,
            Items.ENDER_PEARL, 2 / 3.0, Items.BOOKSHELF, 1.0, Items.END_STONE, 1 / 24.0, Items.CHORUS_FRUIT, 1 / 8.0,
            Items.LAPIS_LAZULI, 1 / 12.0, Items.BOOK, 1 / 4.0);

    /**
     * A new world for each test instance, shared by every goblin that test spawns.
     */
    private final TestWorld world = new TestWorld();

    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    private EnchanterGoblinTrader populated() {
        // Spawns at a fixed spot on the End floor. getOffers is called only for its effect, so the
        // offers exist before the caller reads them.
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get().spawn(world.end, new BlockPos(3, 61, 0), EntitySpawnReason.EVENT);
        goblin.getOffers();
        return goblin;
    }

    private static int[] perRarity(EnchanterGoblinTrader goblin) {
        // Six counters so that rarities 1 to 5 can be used directly as indexes. A rarity above 5
        // would throw.
        int[] counts = new int[6];
        for (int rarity : Fixtures.rarities(goblin)) counts[rarity]++;
        return counts;
    }

    /**
     * Every tier included with counts past its slots fills each tier's slots; emerald prices never
     * undercut a sell-back trade; the epic book is at its maximum, the two legendary books are
     * marked, differ, and carry an allowed legendary level.
     */
    @Test
    void populatedEnchanterOffersEveryTier() {
        // Counts of 9 exceed every tier's slots, so each tier is expected to fill exactly its
        // slots: 3, 2, 2, 1, 2.
        Fixtures.tiers(1.0, 9, 9);
        int epicBooks = 0;
        for (int round = 0; round < 100; round++) {
            EnchanterGoblinTrader goblin = populated();
            assertArrayEquals(new int[] {0, 3, 2, 2, 1, 2}, perRarity(goblin));
            Set<Holder<Enchantment>> legendary = new HashSet<>();
            for (MerchantOffer offer : goblin.getOffers()) {
                ItemStack result = offer.getResult();
                // Only plain emerald-for-item trades are checked. The 1e-9 keeps a product such as
                // 24 × (1/24), which can come out a hair above 1, from rounding up to 2.
                if (offer.getCostA().is(Items.EMERALD) && offer.getCostB().isEmpty()) {
                    assertTrue(offer.getCostA().getCount() >= Math.ceil(result.getCount() * SELL_BACK.getOrDefault(result.getItem(), 0.0) - 1e-9),
                            offer.getCostA() + " for " + result);
                }
                ItemEnchantments stored = result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
                if (stored.isEmpty()) continue;
                // Each book is checked through its first stored enchantment only.
                Holder<Enchantment> enchantment = stored.keySet().iterator().next();
                int level = stored.getLevel(enchantment);
                // A nether star cost marks a legendary trade. Every other book is the epic one and
                // must be at its enchantment's maximum level.
                if (offer.getCostA().is(Items.NETHER_STAR)) {
                    assertTrue(LegendaryBooks.isLegendary(result));
                    assertTrue(EnchantmentTradePool.allowedLegendaryLevels(world.server.registryAccess(), enchantment).contains(level));
                    legendary.add(enchantment);
                } else {
                    epicBooks++;
                    assertFalse(LegendaryBooks.hasMarker(result));
                    assertEquals(enchantment.value().getMaxLevel(), level);
                }
            }
            // The two legendary books must hold different enchantments.
            assertEquals(2, legendary.size());
        }
        // Across the 100 rounds at least one epic trade must have been a book, so the epic branch
        // was actually tested.
        assertTrue(epicBooks > 0);
    }

    /** Reversed bounds are swapped once clamped to the slots, so each tier offers one up to its slots. */
    @Test
    void reversedTradeCountsAreSwapped() {
        // A minimum of 2 above a maximum of 1 is swapped to 1 to 2. Tier 4, which has one slot,
        // can then only offer one trade.
        Fixtures.tiers(1.0, 2, 1);
        int[] slots = {0, 3, 2, 2, 1, 2};
        for (int round = 0; round < 20; round++) {
            int[] counts = perRarity(populated());
            for (int tier = 1; tier <= 5; tier++) {
                assertTrue(counts[tier] >= 1 && counts[tier] <= Math.min(2, slots[tier]), "tier " + tier + ": " + counts[tier]);
            }
        }
    }
}
