/*
 * Checks where and when goblins are spawned. The enchanter comes from the server tick, under spawn
 * settings that allow an attempt every tick. Regular and vein goblins come from Goblin Traders'
 * spawner, with the ring distances taken from this mod's config. Each test run uses a fresh world,
 * and the config is reset afterwards.
 */
package com.velnono.enchantergoblin.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.mixin.GoblinDespawnAccessor;
import com.mrcrayfish.goblintraders.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.spawner.GoblinTraderSpawner;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GoblinSpawningTest {
    /**
     * A spawn delay and interval of 1 let an attempt happen on each tick.
     */
    private static final String EVERY_TICK = "[spawning]\nspawnDelay = 1\nspawnInterval = 1\n";

    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    private static List<Entity> enchanters(TestWorld world) {
        return world.end.getAllEntities().stream().filter(EnchanterGoblinTrader.class::isInstance).toList();
    }

    /**
     * The server tick brings one enchanter onto the End floor on the ring around the player (both
     * axes within the ring's inner edge are refused), in a band given with min and max swapped;
     * the next attempt finds the area full.
     */
    @Test
    void serverTickSpawnsOneEnchanterOnTheRing() {
        // A minimum level of 100 above a maximum of 61 is swapped to a band of 61 to 100. The ring
        // is 14 to 16 blocks.
        Fixtures.config(EVERY_TICK + "spawnChance = 100\nminSpawnLevel = 100\nmaxSpawnLevel = 61\n"
                + "[spawning.enchanter]\nminDistance = 14\nmaxDistance = 16\n");
        for (int round = 0; round < 6; round++) {
            TestWorld world = new TestWorld();
            world.server.tickServer();
            Entity goblin = enchanters(world).getFirst();
            // The distance is the larger of |x| and |z|, so the ring is a square edge. A spot with
            // both axes inside 14 fails.
            int ring = Math.max(Math.abs(goblin.getBlockX()), Math.abs(goblin.getBlockZ()));
            assertTrue(ring >= 14 && ring <= 16, "ring " + ring);
            assertEquals(61, goblin.getBlockY());
            // The spawned enchanter starts with the configured despawn delay.
            assertEquals(EnchanterConfig.ENCHANTER_DESPAWN_DELAY.get(), ((GoblinDespawnAccessor) goblin).enchantergoblin$getDespawnDelay());
            // A second attempt finds one enchanter already there and adds none.
            world.server.tickServer();
            assertEquals(1, enchanters(world).size());
        }
    }

    @Test
    void noEnchanterWithoutChanceOrGroundInTheBand() {
        // One setting makes spawning impossible with a chance of 0. The other starts the band at
        // 62, above the floor at 61.
        for (String settings : List.of("spawnChance = 0\n", "spawnChance = 100\nminSpawnLevel = 62\n")) {
            Fixtures.config(EVERY_TICK + settings);
            TestWorld world = new TestWorld();
            for (int tick = 0; tick < 100; tick++) world.server.tickServer();
            assertEquals(List.of(), enchanters(world), settings);
        }
    }

    /** Goblin Traders' spawner takes each kind's ring from the config and stops at its population limit. */
    @Test
    void goblinTradersSpawnerUsesConfiguredRingAndLimit() {
        Fixtures.config("[spawning.goblin]\nminDistance = 12\nmaxDistance = 12\n[spawning.vein]\nminDistance = 20\nmaxDistance = 20\n");
        TestWorld world = new TestWorld();
        Map<EntityType<? extends AbstractGoblinEntity>, Integer> rings = Map.of(
                ModEntities.GOBLIN_TRADER.get(), 12, ModEntities.VEIN_GOBLIN_TRADER.get(), 20);
        rings.forEach((type, distance) -> {
            GoblinTraderSpawner spawner = new GoblinTraderSpawner(type, 1);
            AbstractGoblinEntity goblin = spawner.spawnGoblin(world.end);
            // With equal minimum and maximum, both |x| and |z| are expected to equal the distance.
            assertEquals(List.of(distance, distance), List.of(Math.abs(goblin.getBlockX()), Math.abs(goblin.getBlockZ())));
            // The second call finds the first goblin already in the level and returns null.
            assertNull(spawner.spawnGoblin(world.end));
        });
    }
}
