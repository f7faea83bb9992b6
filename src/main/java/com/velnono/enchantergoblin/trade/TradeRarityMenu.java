/*
 * Lets a trading menu look up an offer's rarity by index.
 */
package com.velnono.enchantergoblin.trade;

public interface TradeRarityMenu {
    TradeRarity enchantergoblin$getTradeRarity(int offerIndex);
}
