/*
 * At the end of each ServerPlayer tick, runs the goblin-equipment and WeaponsPlus advancement
 * checks once every 20 ticks for a living player.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.advancement.GoblinEquipmentAdvancements;
import com.velnono.enchantergoblin.advancement.WeaponsPlusAdvancements;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class GoblinPlayerAdvancementMixin {

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void enchantergoblin$checkMastery(CallbackInfo ci) {
        ServerPlayer p = (ServerPlayer) (Object) this;
        // With tickCount % 20, the checks run on ticks 0, 20, 40 and so on, roughly once a second.
        // Dead players are skipped.
        if (p.tickCount % 20 != 0 || !p.isAlive()) return;
        GoblinEquipmentAdvancements.check(p);
        WeaponsPlusAdvancements.check(p);
    }
}
