/*
 * Holds one trade for the JEI and REI layouts; the compact constructor copies the trader name and
 * all three stacks, so later changes to the source offer's stacks do not reach a stored entry.
 */
package com.velnono.enchantergoblin.client.jei;

import com.velnono.enchantergoblin.trade.TradeRarity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record GoblinTradeEntry(
        Component trader,
        TradeRarity rarity,
        ItemStack first,
        ItemStack second,
        ItemStack result,
        boolean example) {
    public GoblinTradeEntry {
        trader = trader.copy();
        first = first.copy();
        second = second.copy();
        result = result.copy();
    }

    /**
     * Compares by content through ItemStack.matches, because the record's own equals would compare
     * the stacks by identity; two empty second costs count as matching.
     */
    public boolean sameOffer(GoblinTradeEntry other) {
        return this.example == other.example
                && this.rarity == other.rarity
                && this.trader.equals(other.trader)
                && ItemStack.matches(this.first, other.first)
                && ItemStack.matches(this.second, other.second)
                && ItemStack.matches(this.result, other.result);
    }
}
