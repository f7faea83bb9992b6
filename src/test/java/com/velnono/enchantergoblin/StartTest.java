/*
 * Loads the mod, spawns an enchanter in the End of a new server and checks the rarity id recorded
 * for each offer, then checks that no mixin failed to apply.
 */
package com.velnono.enchantergoblin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.velnono.enchantergoblin.trade.TradeRarity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import standin.Start;
import standin.mixin.MixinAgent;

/** The mod loaded by the stand-in start, with its mixins joined to Goblin Traders' offers. */
class StartTest {
    @Test
    void spawnedEnchanterOffersCarryTheirPoolsRarities() throws Exception {
        // The soul_elytra recipe shows the mod's recipes were loaded before the spawn.
        assertTrue(Start.load().recipes().containsKey(Identifier.fromNamespaceAndPath("enchantergoblin", "soul_elytra")));
        // Spawned at the ground position EnchanterGoblinTest accepts for placement.
        EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get()
                .spawn(new MinecraftServer().getLevel(Level.END), new BlockPos(0, 61, 0), EntitySpawnReason.EVENT);
        int offers = goblin.getOffers().size();
        GoblinTradeRarityData rarities = (GoblinTradeRarityData) goblin;
        // The common pool is always included and comes first; later pools never rank lower.
        assertEquals(TradeRarity.COMMON.id, rarities.enchantergoblin$getTradeRarityId(0));
        // Starts at the second offer since the first is checked above; each id must be known and
        // at least the one before.
        for (int i = 1; i < offers; i++) {
            assertNotEquals(TradeRarity.UNKNOWN.id, rarities.enchantergoblin$getTradeRarityId(i));
            assertTrue(rarities.enchantergoblin$getTradeRarityId(i) >= rarities.enchantergoblin$getTradeRarityId(i - 1));
        }
        // An empty list means every mixin, including those adding the rarity data, applied.
        assertEquals(List.of(), MixinAgent.failures());
    }
}
