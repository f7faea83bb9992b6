/*
 * Replaces the goblin trader spawner's fixed distances with configured ones and blocks spawns
 * where the population is already at its limit. The settings come from VEIN_SPAWNING when the
 * spawner makes vein goblins and from GOBLIN_SPAWNING for every other type, and they are looked up
 * again on each call. createSpawnPosition is checked twice, once around the player before any
 * search and once around the candidate it returns; returning null from it means no spawn position.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.spawn.SpawnPopulation;
import com.mrcrayfish.goblintraders.core.ModEntities;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.spawner.GoblinTraderSpawner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GoblinTraderSpawner.class, remap = false)
public abstract class GoblinTraderSpawnerMixin {
    /**
     * Entity type this spawner instance creates; it selects the settings and is passed to the
     * population check.
     */
    @Shadow @Final private EntityType<? extends AbstractGoblinEntity> type;

    @Unique
    private EnchanterConfig.SpawnSettings enchantergoblin$spawnSettings() {
        return this.type == ModEntities.VEIN_GOBLIN_TRADER.get()
                ? EnchanterConfig.VEIN_SPAWNING
                : EnchanterConfig.GOBLIN_SPAWNING;
    }

    /**
     * Only the first int constant 16 in spawnGoblin becomes the configured maximum distance.
     */
    @ModifyConstant(method = "spawnGoblin",
            constant = @Constant(intValue = 16, ordinal = 0),
            remap = false)
    private int enchantergoblin$maximumOffset(int original) {
        return enchantergoblin$spawnSettings().maxDistance();
    }

    /**
     * require and allow of 2 demand exactly two constants 5, and both become the configured
     * minimum; any other count fails the injection.
     */
    @ModifyConstant(method = "createRandomSpawnableDistance",
            constant = @Constant(intValue = 5),
            require = 2,
            allow = 2,
            remap = false)
    private int enchantergoblin$minimumOffset(int original) {
        return enchantergoblin$spawnSettings().minDistance();
    }

    @ModifyConstant(method = "createSpawnPosition",
            constant = @Constant(doubleValue = 5.0D),
            remap = false)
    private double enchantergoblin$minimumFinalDistance(double original) {
        // The int minimum is widened to double to stand in for the 5.0 used in the final distance
        // check.
        return enchantergoblin$spawnSettings().minDistance();
    }

    @Inject(method = "createSpawnPosition",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void enchantergoblin$limitNearPlayer(
            ServerLevel level,
            BlockPos playerPosition,
            int minimumDistance,
            CallbackInfoReturnable<BlockPos> callback
    ) {
        // Cancelling at HEAD with null skips the position search entirely when the area around the
        // player is full.
        if (SpawnPopulation.isAtLimit(level, this.type, playerPosition, enchantergoblin$spawnSettings())) {
            callback.setReturnValue(null);
        }
    }

    @Inject(method = "createSpawnPosition",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private void enchantergoblin$limitNearCandidate(
            ServerLevel level,
            BlockPos playerPosition,
            int minimumDistance,
            CallbackInfoReturnable<BlockPos> callback
    ) {
        BlockPos candidate = callback.getReturnValue();
        // The area around the chosen spot can hold goblins the player-centred check did not count,
        // so a found candidate is tested again and discarded if its area is full.
        if (candidate != null && SpawnPopulation.isAtLimit(level, this.type, candidate, enchantergoblin$spawnSettings())) {
            callback.setReturnValue(null);
        }
    }
}
