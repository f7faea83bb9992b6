/*
 * Wraps each enchantment's damage-protection effect. While a ProtectionEvaluation is open for the
 * same entity and damage source, an over-max level of a non-vanilla enchantment that raised
 * protection reports a tier of 1 or 2 to that evaluation. The original effect runs exactly once on
 * every path. Recording happens only afterwards and its runtime failures are swallowed, so this
 * wrapper never alters the protection value itself.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.enchantment.ProtectionEvaluation;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ConditionalEffect;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.effects.AddValue;
import net.minecraft.world.item.enchantment.effects.EnchantmentValueEffect;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = Enchantment.class, remap = false)
public abstract class ModdedProtectionEffectMixin {
    @WrapMethod(method = "modifyDamageProtection", remap = false)
    private void enchantergoblin$observeProtectionEffect(
            ServerLevel world,
            int level,
            ItemStack stack,
            Entity user,
            DamageSource source,
            MutableFloat protection,
            Operation<Void> original
    ) {
        // current returns null unless the open evaluation matches this user and source by
        // identity, so unrelated or nested damage simply runs the original.
        ProtectionEvaluation observation = ProtectionEvaluation.current(user, source);
        if (observation == null) {
            original.call(world, level, stack, user, source, protection);
            return;
        }

        float before = protection.floatValue();
        original.call(world, level, stack, user, source, protection);

        // Record only when the effect increased the protection sum.
        float after = protection.floatValue();
        // A non-finite sum, or no increase, means this enchantment contributed nothing worth a
        // tier.
        if (Float.isFinite(before) && Float.isFinite(after) && after > before) {
            try {
                enchantergoblin$recordTier(world, level, observation);
            } catch (RuntimeException ignored) {
                // Recording must never disturb the protection calculation.
            }
        }
    }

    @Unique
    private void enchantergoblin$recordTier(ServerLevel world, int level, ProtectionEvaluation observation) {
        Enchantment enchantment = (Enchantment) (Object) this;
        int nativeMax = enchantment.definition().maxLevel();
        // Only levels above the native max count, and enchantments whose max is 1 are ignored
        // entirely.
        if (nativeMax < 2 || level <= nativeMax) {
            return;
        }

        Identifier id = world.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getKey(enchantment);
        // Vanilla-namespace enchantments are skipped, and a null key is skipped too.
        if (id == null || "minecraft".equals(id.getNamespace())) {
            return;
        }

        List<ConditionalEffect<EnchantmentValueEffect>> effects =
                enchantment.getEffects(EnchantmentEffectComponents.DAMAGE_PROTECTION);
        if (effects.isEmpty()) {
            return;
        }

        // Tier is the number of levels past max, capped at 2: with max 4, level 5 gives 1 and
        // level 7 gives 2.
        int tier = Math.min(2, level - nativeMax);
        for (ConditionalEffect<EnchantmentValueEffect> entry : effects) {
            if (entry.effect() instanceof AddValue add) {
                float native0 = add.value().calculate(nativeMax);
                float native1 = add.value().calculate(nativeMax + 1);
                float actual = add.value().calculate(level);
                // Each effect must grow from max to max+1 and must not fall below the max+1 value
                // at this level; one failing effect abandons recording for the whole enchantment.
                if (!Float.isFinite(native0) || !Float.isFinite(native1)
                        || !Float.isFinite(actual) || native1 <= native0
                        || actual < native1) {
                    return;
                }
                // Tier 2 needs this level's value to exceed the max+1 value, so an AddValue that
                // plateaus after max+1 is reported as tier 1.
                if (tier == 2 && !(actual > native1)) {
                    tier = 1;
                }
            } else {
                // Any non-AddValue protection effect stops recording without reporting a tier.
                return;
            }
        }
        // observe clamps to 2 and keeps the highest tier seen, so several enchantments on one hit
        // report their maximum.
        observation.observe(tier);
    }
}
