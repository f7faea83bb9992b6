// Stand-in for Goblin Traders' vein goblin trader: offers drawn from the vein trade sets.
package com.mrcrayfish.goblintraders.entity;

import com.mrcrayfish.goblintraders.trades.GoblinTradeSets;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class VeinGoblinTrader extends GoblinTrader {
    public VeinGoblinTrader(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void populateTradeData(ServerLevel level) {
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.VEIN_GOBLIN_TRADER_COMMON);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.VEIN_GOBLIN_TRADER_UNCOMMON);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.VEIN_GOBLIN_TRADER_RARE);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.VEIN_GOBLIN_TRADER_EPIC);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.VEIN_GOBLIN_TRADER_LEGENDARY);
    }

    @Override
    public ItemStack getFavouriteFood() {
        return new ItemStack(Items.CARROT);
    }
}
