/*
 * Accessor interface for writing a merchant offer's xp, demand and reward-experience flag.
 * @Mutable permits writes to xp and rewardExp even where those fields are final.
 */
package com.velnono.enchantergoblin.mixin;

import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MerchantOffer.class, remap = false)
public interface MerchantOfferAccessor {
    @Mutable @Accessor("xp") void enchantergoblin$setXp(int xp);
    @Accessor("demand") void enchantergoblin$setDemand(int demand);
    @Mutable @Accessor("rewardExp") void enchantergoblin$setRewardExp(boolean rewardExp);
}
