package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.enchantment.ProtectionCeilingScope;

import net.minecraft.world.damagesource.CombatRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Passes vanilla's 20-point protection limit through the active ceiling scope, which
 * ExpandedEnchantmentLivingMixin opens with the tier ModdedProtectionEffectMixin observed. Without
 * this mixin (Apothic Enchanting present) the game's own limit stays.
 */
@Mixin(value = CombatRules.class, remap = false)
public abstract class CombatRulesModdedProtectionMixin {
    @ModifyConstant(method = "getDamageAfterMagicAbsorb", constant = @Constant(floatValue = 20.0F), remap = false)
    private static float enchantergoblin$moddedProtectionCeiling(float limit) {
        return ProtectionCeilingScope.expand(limit);
    }
}
