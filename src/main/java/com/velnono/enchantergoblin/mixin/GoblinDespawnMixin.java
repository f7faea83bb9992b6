/*
 * Hands the despawn decision for managed goblins to GoblinDespawnRules. It injects into
 * Mob.checkDespawn just before the isPersistenceRequired call and cancels the rest of that method.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.spawn.GoblinDespawnRules;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class GoblinDespawnMixin {

    /**
     * Whatever checkDespawn does before the isPersistenceRequired call still runs for every mob;
     * only the remainder can be skipped.
     */
    @Inject(
            method = "checkDespawn",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;isPersistenceRequired()Z"),
            cancellable = true,
            remap = false
    )
    private void enchantergoblin$checkDespawn(CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // The mixin applies to every Mob, so any non-goblin returns here and keeps the vanilla
        // behaviour.
        if (!(mob instanceof AbstractGoblinEntity goblin)) return;
        var settings = GoblinDespawnRules.settings(mob);
        if (settings == null) return; // not a goblin we manage -> vanilla
        GoblinDespawnRules.check(goblin, settings);
        ci.cancel(); // ours decides now, vanilla skipped
    }
}
