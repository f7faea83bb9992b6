// Stand-in for Goblin Traders' spawner: on its interval, tries to place a goblin 5 to 16 blocks
// from a random player.
package com.mrcrayfish.goblintraders.spawner;

import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;

public class GoblinTraderSpawner {
    private final EntityType<? extends AbstractGoblinEntity> type;
    private final int interval;
    private int delay;

    public GoblinTraderSpawner(EntityType<? extends AbstractGoblinEntity> type, int interval) {
        this.type = type;
        this.interval = interval;
        this.delay = interval;
    }

    public void tick(ServerLevel level) {
        if (--delay > 0) return;
        delay = interval;
        spawnGoblin(level);
    }

    public AbstractGoblinEntity spawnGoblin(ServerLevel level) {
        ServerPlayer player = level.getRandomPlayer();
        if (player == null) return null;
        BlockPos pos = createSpawnPosition(level, player.blockPosition(), 16);
        return pos == null ? null : type.spawn(level, pos, EntitySpawnReason.EVENT);
    }

    /** At least 5 blocks and at most the range along the axis, either way. */
    private int createRandomSpawnableDistance(RandomSource random, int range) {
        int distance = 5 + random.nextInt(Math.max(1, range - 5 + 1));
        return random.nextBoolean() ? distance : -distance;
    }

    /** The first free spot on the ground within 8 blocks up or down of the player, or null. */
    private BlockPos createSpawnPosition(ServerLevel level, BlockPos playerPosition, int range) {
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = playerPosition.getX() + createRandomSpawnableDistance(level.getRandom(), range);
            int z = playerPosition.getZ() + createRandomSpawnableDistance(level.getRandom(), range);
            for (int y = playerPosition.getY() + 8; y >= playerPosition.getY() - 8; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                double dx = x - playerPosition.getX();
                double dz = z - playerPosition.getZ();
                if (SpawnPlacements.isSpawnPositionOk(type, level, pos) && Math.sqrt(dx * dx + dz * dz) >= 5.0D) return pos;
            }
        }
        return null;
    }
}
