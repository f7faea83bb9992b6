// Stand-in for Goblin Traders' offer type; the copy constructor takes costs, result and uses.
package com.mrcrayfish.goblintraders.trades;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public class GoblinMerchantOffer extends MerchantOffer {
    public GoblinMerchantOffer(ItemCost costA, Optional<ItemCost> costB, ItemStack result, int maxTrades, int xp, float priceMultiplier) {
        super(costA, costB, result, 0, maxTrades, xp, priceMultiplier);
    }

    public GoblinMerchantOffer(MerchantOffer offer) {
        super(offer.getItemCostA(), offer.getItemCostB(), offer.getResult().copy(), offer.getUses(), offer.getMaxUses(), 0,
                offer.getPriceMultiplier());
    }
}
