/*
 * Schedules and places Enchanter Goblin spawns in the End. The server tick handler counts down a
 * per-server timer. When the timer runs out it resets the timer to the spawn interval, rolls the
 * configured percentage chance and, on success, calls trySpawn. trySpawn picks a random End
 * player, searches up to 50 columns around them for standing room, and gives the first goblin it
 * spawns its configured despawn delay.
 */
package com.velnono.enchantergoblin.spawn;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class EnchanterGoblinSpawner {
    /**
     * One countdown per server, in ticks. The weak keys let an entry go away once its server
     * object is no longer referenced.
     */
    private static final Map<MinecraftServer, Integer> SPAWN_TIMERS = new WeakHashMap<>();

    private EnchanterGoblinSpawner() {
    }

    public static void register() {
    }

    /**
     * Nothing happens when the End level is absent, and the timer does not advance then either.
     * Example with SPAWN_DELAY 3: the first tick stores 2, the second stores 1, and the third tick
     * finds 1, resets the timer and makes the attempt. A delay of N therefore fires on the Nth
     * ticked call.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(Level.END);
        if (level == null) {
            return;
        }

        int timeLeft = SPAWN_TIMERS.getOrDefault(server, EnchanterConfig.SPAWN_DELAY.get());
        if (timeLeft > 1) {
            SPAWN_TIMERS.put(server, timeLeft - 1);
            return;
        }

        SPAWN_TIMERS.put(server, EnchanterConfig.SPAWN_INTERVAL.get());
        // nextInt(100) yields 0 to 99, so a chance of 25 passes on 25 of the 100 values. A chance
        // of 0 never spawns, and 100 or more always does.
        if (level.getRandom().nextInt(100) >= EnchanterConfig.SPAWN_CHANCE.get()) {
            return;
        }

        trySpawn(level);
    }

    private static void trySpawn(ServerLevel level) {
        ServerPlayer player = level.getRandomPlayer();
        if (player == null) {
            return;
        }
        EnchanterConfig.SpawnSettings spawning = EnchanterConfig.ENCHANTER_SPAWNING;
        // Checked around the player first, so a crowded area costs no search. Each candidate
        // position is checked again below.
        if (SpawnPopulation.isAtLimit(level, ModEntities.ENCHANTER_GOBLIN_TRADER.get(), player.blockPosition(),
                spawning)) {
            return;
        }

        int minDistance = spawning.minDistance();
        int maxDistance = spawning.maxDistance();
        int configuredMinY = EnchanterConfig.MIN_SPAWN_LEVEL.get();
        int configuredMaxY = EnchanterConfig.MAX_SPAWN_LEVEL.get();
        // The configured bounds are ordered here, so swapped MIN/MAX values still give a usable
        // range.
        int minSpawnLevel = Math.min(configuredMinY, configuredMaxY);
        int maxSpawnLevel = Math.max(configuredMinY, configuredMaxY);

        for (int tries = 0; tries < 50; tries++) {
            int x = player.getBlockX() + level.getRandom().nextIntBetweenInclusive(-maxDistance, maxDistance);
            int z = player.getBlockZ() + level.getRandom().nextIntBetweenInclusive(-maxDistance, maxDistance);
            // A column is rejected only when both axes fall inside minDistance, so the exclusion
            // zone is a square. Example with min 10 and max 30: offset (5, 20) is kept because
            // |20| ≥ 10.
            if (Math.abs(x - player.getBlockX()) < minDistance && Math.abs(z - player.getBlockZ()) < minDistance) {
                continue;
            }

            // Scans 20 blocks downward, starting 5 above the player's feet. Positions outside the
            // Y bounds are stepped past without testing.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, player.getBlockY() + 5, z);
            for (int y = 0; y < 20; y++) {
                if (pos.getY() < minSpawnLevel || pos.getY() > maxSpawnLevel) {
                    pos.move(0, -1, 0);
                    continue;
                }
                BlockPos below = pos.below();
                // The spot needs a collidable block below, an empty collision shape at the
                // position itself, the entity's placement rule and room under the population
                // limit.
                if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()
                        && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                        && SpawnPlacements.isSpawnPositionOk(ModEntities.ENCHANTER_GOBLIN_TRADER.get(), level, pos)
                        && !SpawnPopulation.isAtLimit(level, ModEntities.ENCHANTER_GOBLIN_TRADER.get(), pos,
                        spawning)) {
                    EnchanterGoblinTrader goblin = ModEntities.ENCHANTER_GOBLIN_TRADER.get()
                            .spawn(level, pos, EntitySpawnReason.EVENT);
                    // A null spawn does not end the search; the scan keeps moving down the same
                    // column.
                    if (goblin != null) {
                        goblin.setDespawnDelay(EnchanterConfig.ENCHANTER_DESPAWN_DELAY.get());
                        return;
                    }
                }
                pos.move(0, -1, 0);
            }
        }
    }
}
