/*
 * Stores and reads per-offer rarity ids on a goblin, by offer index.
 */
package com.velnono.enchantergoblin.trade;

public interface GoblinTradeRarityData {
    void enchantergoblin$markTradeRarity(int offerIndex, int originalOfferCount, TradeRarity rarity);

    int enchantergoblin$getTradeRarityId(int offerIndex);
}
