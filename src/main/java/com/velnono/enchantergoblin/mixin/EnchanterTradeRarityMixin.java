/*
 * Tags each trade offer the enchanter goblin generates with the rarity of the pool that produced
 * it. At the head of each pool method it records how many offers already exist. At that method's
 * return it marks every offer added in between with the pool's rarity through
 * GoblinTradeRarityData.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.velnono.enchantergoblin.trade.TradeRarity;

import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EnchanterGoblinTrader.class, remap = false)
public abstract class EnchanterTradeRarityMixin {

    /**
     * Holds the offers size from the most recent pool-method head. One field serves all five
     * methods, so each pool method must return before another starts, or the inner call overwrites
     * the start index.
     */
    @Unique private int enchantergoblin$poolStart;

    @Inject(
            method = {
                    "addCommonTrades",
                    "addUncommonTrades",
                    "addRareTrades",
                    "addEpicTrade",
                    "addEnchanterBookTrades"
            },
            at = @At("HEAD"))
    private void enchantergoblin$startPool(
            MerchantOffers offers, CallbackInfo ci) {

        // The offers list size before the pool adds anything becomes the first index belonging to
        // that pool.
        enchantergoblin$poolStart = offers.size();
    }

    /**
     * Marks the half-open range from the recorded start to the current size. Example: a start of 3
     * and a size of 6 mark offers 3, 4 and 5. If the pool added nothing, the range is empty. The
     * cast requires the trader to implement GoblinTradeRarityData at runtime.
     */
    @Unique
    private void enchantergoblin$finishPool(
            MerchantOffers offers,
            TradeRarity rarity) {

        ((GoblinTradeRarityData) this)
                .enchantergoblin$markTradeRarity(
                        enchantergoblin$poolStart,
                        offers.size(),
                        rarity);
    }

    /**
     * Each pool method has its own RETURN injector fixing its rarity. Note that
     * addEnchanterBookTrades maps to LEGENDARY.
     */
    @Inject(method = "addCommonTrades",
            at = @At("RETURN"))
    private void enchantergoblin$markCOMMON(
            MerchantOffers offers, CallbackInfo ci) {

        enchantergoblin$finishPool(
                offers, TradeRarity.COMMON);
    }

    @Inject(method = "addUncommonTrades",
            at = @At("RETURN"))
    private void enchantergoblin$markUNCOMMON(
            MerchantOffers offers, CallbackInfo ci) {

        enchantergoblin$finishPool(
                offers, TradeRarity.UNCOMMON);
    }

    @Inject(method = "addRareTrades",
            at = @At("RETURN"))
    private void enchantergoblin$markRARE(
            MerchantOffers offers, CallbackInfo ci) {

        enchantergoblin$finishPool(
                offers, TradeRarity.RARE);
    }

    @Inject(method = "addEpicTrade",
            at = @At("RETURN"))
    private void enchantergoblin$markEPIC(
            MerchantOffers offers, CallbackInfo ci) {

        enchantergoblin$finishPool(
                offers, TradeRarity.EPIC);
    }

    @Inject(method = "addEnchanterBookTrades",
            at = @At("RETURN"))
    private void enchantergoblin$markLEGENDARY(
            MerchantOffers offers, CallbackInfo ci) {

        enchantergoblin$finishPool(
                offers, TradeRarity.LEGENDARY);
    }
}
