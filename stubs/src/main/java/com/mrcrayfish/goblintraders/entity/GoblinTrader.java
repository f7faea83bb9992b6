// Stand-in for Goblin Traders' goblin trader: offers drawn from its five trade sets.
package com.mrcrayfish.goblintraders.entity;

import com.mrcrayfish.goblintraders.trades.GoblinTradeSets;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class GoblinTrader extends AbstractGoblinEntity {
    public GoblinTrader(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.MOVEMENT_SPEED, 0.7);
    }

    @Override
    protected void populateTradeData(ServerLevel level) {
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.GOBLIN_TRADER_COMMON);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.GOBLIN_TRADER_UNCOMMON);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.GOBLIN_TRADER_RARE);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.GOBLIN_TRADER_EPIC);
        addOffersFromTradeSet(level, getOffers(), GoblinTradeSets.GOBLIN_TRADER_LEGENDARY);
    }

    @Override
    public ItemStack getFavouriteFood() {
        return new ItemStack(Items.APPLE);
    }
}
