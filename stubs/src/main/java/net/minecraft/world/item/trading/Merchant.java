// Stand-in for Minecraft's merchant: something a player trades with.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    MerchantOffers getOffers();

    Player getTradingPlayer();

    void setTradingPlayer(Player player);

    void notifyTrade(MerchantOffer offer);

    boolean isClientSide();
}
