/*
 * Runs after GoblinMerchantOffer's constructor that takes an existing MerchantOffer. It copies xp,
 * demand, the reward-exp flag and the special price difference from that source onto the new
 * offer. The first three are set through MerchantOfferAccessor setters, and the last through
 * setSpecialPriceDiff.
 */
package com.velnono.enchantergoblin.mixin;

import com.mrcrayfish.goblintraders.trades.GoblinMerchantOffer;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GoblinMerchantOffer.class, remap = false)
public abstract class GoblinMerchantOfferMixin {

    @Inject(method = "<init>(Lnet/minecraft/world/item/trading/MerchantOffer;)V", at = @At("RETURN"), remap = false)
    private void enchantergoblin$preserveSavedOffer(MerchantOffer original, CallbackInfo ci) {
        // The newly built offer, viewed as its MerchantOffer supertype so it can be cast to the
        // accessor interface.
        MerchantOffer copy = (MerchantOffer) (Object) this;
        MerchantOfferAccessor access = (MerchantOfferAccessor) copy;
        access.enchantergoblin$setXp(original.getXp());
        access.enchantergoblin$setDemand(original.getDemand());
        access.enchantergoblin$setRewardExp(original.shouldRewardExp());
        copy.setSpecialPriceDiff(original.getSpecialPriceDiff());
    }
}
