package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.enchantment.TunedAnvilEligibility;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Extends vanilla's infinite-materials check in the anvil: besides players with
 * infinite materials, {@link TunedAnvilEligibility} decides for the current slot pair.
 */
@Mixin(value = AnvilMenu.class, remap = false)
public abstract class TunedAnvilLimitMixin {
    @WrapOperation(method = "createResultInternal()V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;hasInfiniteMaterials()Z"),
            require = 1, allow = 1, remap = false)
    private boolean enchantergoblin$allowPaidTunedResult(Player player, Operation<Boolean> original,
                                                         @Local ItemEnchantments.Mutable enchantments) {
        // Infinite-materials players keep vanilla behaviour. Otherwise true makes vanilla treat
        // this player as having infinite materials for this result.
        if (original.call(player)) return true;
        AnvilMenu menu = (AnvilMenu)(Object)this;
        // Both input stacks and the enchantments merged so far decide the bypass.
        return TunedAnvilEligibility.mayBypass(menu.getSlot(0).getItem(), menu.getSlot(1).getItem(), enchantments);
    }
}
