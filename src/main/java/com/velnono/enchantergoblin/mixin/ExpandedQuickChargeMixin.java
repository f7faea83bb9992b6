/*
 * Stops the crossbow charge duration from ending at zero or below when a high Quick Charge level
 * would drive it there. At return, only a non-positive vanilla duration is handed, with the Quick
 * Charge level, to ExpandedEnchantmentRules.safeChargeTicks, and that result replaces it when it
 * differs.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.enchantment.ExpandedEnchantmentRules;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CrossbowItem.class, remap = false)
public abstract class ExpandedQuickChargeMixin {

    @Inject(
            method = "getChargeDuration",
            at = @At("RETURN"),
            cancellable = true,
            remap = false)
    private static void enchantergoblin$safeChargeDuration(
            ItemStack crossbow,
            LivingEntity user,
            CallbackInfoReturnable<Integer> cir) {

        int ticks = cir.getReturnValueI();

        // Positive durations are left alone, as is everything when the safe quick charge setting
        // is off.
        if (ticks > 0 || !EnchanterConfig.SAFE_QUICK_CHARGE.get()) {
            return;
        }

        Registry<Enchantment> enchantments =
                user.registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT);

        // The level is 0 if the registry has no Quick Charge entry.
        int level =
                enchantments.get(Enchantments.QUICK_CHARGE)
                        .map(crossbow::getEnchantmentLevel)
                        .orElse(0);

        int safeTicks =
                ExpandedEnchantmentRules
                    .safeChargeTicks(ticks, level);

        // The return value is only overwritten when the safe value actually differs from
        // vanilla's.
        if (safeTicks != ticks) {
            cir.setReturnValue(safeTicks);
        }
    }
}
