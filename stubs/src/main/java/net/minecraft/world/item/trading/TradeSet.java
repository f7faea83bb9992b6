// Stand-in for Minecraft's trade set: offers a trader draws from, and how many it draws.
package net.minecraft.world.item.trading;

import java.util.List;

public record TradeSet(List<MerchantOffer> offers, int amount) {
}
