package com.velnono.enchantergoblin.mixin;

import net.minecraft.world.damagesource.CombatRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Vanilla armor floor guard. Armor counts for at least a fifth of its points, and armor maxima
 * raised by ExpandedAttributeLimits can push that floor past the 20-point bound, reducing damage by
 * more than 80% or turning it negative; the floor is kept within the bound.
 */
@Mixin(value = CombatRules.class, remap = false)
public abstract class CombatRulesArmorLimitMixin {
    @ModifyArg(method = "getDamageAfterAbsorb",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Mth;clamp(FFF)F"), index = 1, remap = false)
    private static float enchantergoblin$boundArmorFloor(float floor) {
        // Example: 150 armor gives a floor of 30, kept at 20.
        return Math.min(floor, 20.0F);
    }
}
