/*
 * Extends how enchantments act on living entities: protection past the vanilla limit, feather
 * falling and depth strider, each behind a config switch. Inside getDamageAfterMagicAbsorb, the
 * first wrapper records a modded protection tier while vanilla sums protection. That tier is
 * passed through @Share to the ceiling wrapper around the damage-reduction call. A further wrapper
 * on the same call can apply a higher cap for Protection and Feather Falling. A separate ModifyArg
 * scales swimming speed by Depth Strider level.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.enchantment.ExpandedEnchantmentRules;
import com.velnono.enchantergoblin.enchantment.ProtectionCeilingScope;
import com.velnono.enchantergoblin.enchantment.ProtectionEvaluation;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalIntRef;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class ExpandedEnchantmentLivingMixin {

    /**
     * Owns the protection sum for this entity and damage source, so ModdedProtectionEffectMixin can
     * report a modded protection enchantment held past its max; the tier is shared with the
     * magic-absorb call below.
     */
    @WrapOperation(
            method = "getDamageAfterMagicAbsorb",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;getDamageProtection(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;)F"),
            remap = false)
    private float enchantergoblin$observeModdedProtection(
            ServerLevel level,
            LivingEntity entity,
            DamageSource source,
            Operation<Float> original,
            @Share("moddedProtectionTier") LocalIntRef tier) {

        // The evaluation is closed even if the original call throws. The tier is read while it is
        // still open.
        try (ProtectionEvaluation evaluation = ProtectionEvaluation.begin(entity, source)) {
            float protection = original.call(level, entity, source);
            tier.set(evaluation.tier());
            return protection;
        }
    }

    /**
     * Keeps the observed tier's ceiling active while vanilla applies the protection points.
     */
    @WrapOperation(
            method = "getDamageAfterMagicAbsorb",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterMagicAbsorb(FF)F"),
            remap = false)
    private float enchantergoblin$moddedProtectionCeiling(
            float damage,
            float protectionPoints,
            Operation<Float> original,
            @Share("moddedProtectionTier") LocalIntRef tier) {

        // The scope stays open only for the duration of the wrapped CombatRules call, then closes
        // automatically.
        try (ProtectionCeilingScope scope = ProtectionCeilingScope.begin(tier.get())) {
            return original.call(damage, protectionPoints);
        }
    }

    /**
     * Wraps the same CombatRules call as the ceiling wrapper, so the two wrappers nest around one
     * vanilla call.
     */
    @WrapOperation(
            method = "getDamageAfterMagicAbsorb",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/damagesource/CombatRules;getDamageAfterMagicAbsorb(FF)F"),
            remap = false)
    private float enchantergoblin$expandedProtection(
            float damage,
            float protectionPoints,
            Operation<Float> original,
            @Local(argsOnly = true) DamageSource source) {

        float vanilla =
                original.call(damage, protectionPoints);

        // At or below 20 protection points the vanilla result already covers everything. Damage
        // that bypasses invulnerability is never reduced further.
        if (protectionPoints <= 20.0F ||
                source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {

            return vanilla;
        }

        boolean protection =
                EnchanterConfig.EXPANDED_PROTECTION.get();

        boolean feather =
                EnchanterConfig.EXPANDED_FEATHER_FALLING.get() &&
                        source.is(DamageTypeTags.IS_FALL);

        if (!protection && !feather) {
            return vanilla;
        }

        LivingEntity self =
                (LivingEntity) (Object) this;

        // A one-element-per-slot array lets the lambda update the totals: index 0 sums Protection
        // and index 1 keeps the highest Feather Falling.
        int[] levels = new int[]{0, 0};

        EnchantmentHelper.runIterationOnEquipment(
                self,
                (enchantment, level, equipped) -> {
                    if (protection &&
                            enchantment.is(Enchantments.PROTECTION)) {
                        // Protection levels add up across all equipped pieces. Example: four
                        // pieces at level 6 give 24.
                        levels[0] += level;
                    }

                    if (feather &&
                            enchantment.is(Enchantments.FEATHER_FALLING)) {
                        levels[1] = Math.max(levels[1], level);
                    }
                });

        float cap =
                ExpandedEnchantmentRules.protectionCap(
                        levels[0],
                        levels[1],
                        protection,
                        feather);

        // A cap at or below 20 gives nothing beyond vanilla, so the vanilla damage stands.
        if (cap <= 20.0F) {
            return vanilla;
        }

        // Taking the minimum means the expanded rule can only lower damage, never raise it above
        // vanilla.
        return Math.min(
                vanilla,
                ExpandedEnchantmentRules.reduceDamage(
                        damage,
                        protectionPoints,
                        cap));
    }

    /**
     * Replaces the speed argument passed to moveRelative while the entity travels in water.
     */
    @ModifyArg(
            method = "travelInWater",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;moveRelative(FLnet/minecraft/world/phys/Vec3;)V"),
            index = 0,
            remap = false)
    private float enchantergoblin$expandedDepthStrider(float speed) {

        if (!EnchanterConfig.EXPANDED_DEPTH_STRIDER.get()) {
            return speed;
        }

        LivingEntity self =
                (LivingEntity) (Object) this;

        double efficiency =
                self.getAttributeValue(
                        Attributes.WATER_MOVEMENT_EFFICIENCY);

        // Only scale while water movement efficiency
        // lies within (0, 1].
        if (efficiency <= 0.0 || efficiency > 1.0) {
            return speed;
        }

        Registry<Enchantment> enchantments =
                self.registryAccess().lookupOrThrow(
                        Registries.ENCHANTMENT);

        // If the registry has no Depth Strider entry, the level is 0 and the multiplier is
        // computed for level 0.
        int level =
                enchantments.get(Enchantments.DEPTH_STRIDER)
                        .map(holder -> EnchantmentHelper
                                .getEnchantmentLevel(holder, self))
                        .orElse(0);

        return speed *
                ExpandedEnchantmentRules
                        .waterSpeedMultiplier(level);
    }
}
