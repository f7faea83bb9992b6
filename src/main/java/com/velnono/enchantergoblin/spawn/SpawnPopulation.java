package com.velnono.enchantergoblin.spawn;

import com.velnono.enchantergoblin.config.EnchanterConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/** Population limit around a spawn position, taken from the spawn settings of the goblin kind. */
public final class SpawnPopulation {
    private SpawnPopulation() {
    }

    /**
     * True when the living entities of the type within the settings' radius of the position have
     * reached the settings' limit. A limit of 0 counts every area as full.
     */
    public static boolean isAtLimit(ServerLevel level, EntityType<?> type, BlockPos position,
                                    EnchanterConfig.SpawnSettings settings) {
        AABB area = new AABB(position).inflate(settings.populationRadius());
        return level.getEntities(type, area, Entity::isAlive).size() >= settings.populationLimit();
    }
}
