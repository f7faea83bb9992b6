// Stand-in for Goblin Traders' trade sets: one per trader and rarity, each a few plain offers of
// which one is drawn.
package com.mrcrayfish.goblintraders.trades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.TradeSet;

public final class GoblinTradeSets {
    private static final Map<ResourceKey<TradeSet>, TradeSet> SETS = new HashMap<>();
    public static final ResourceKey<TradeSet> GOBLIN_TRADER_COMMON = set("goblin_trader/common", Items.APPLE, Items.EMERALD);
    public static final ResourceKey<TradeSet> GOBLIN_TRADER_UNCOMMON = set("goblin_trader/uncommon", Items.EMERALD, Items.ENDER_PEARL);
    public static final ResourceKey<TradeSet> GOBLIN_TRADER_RARE = set("goblin_trader/rare", Items.EMERALD, Items.NAME_TAG);
    public static final ResourceKey<TradeSet> GOBLIN_TRADER_EPIC = set("goblin_trader/epic", Items.EMERALD, Items.NETHERITE_INGOT);
    public static final ResourceKey<TradeSet> GOBLIN_TRADER_LEGENDARY = set("goblin_trader/legendary", Items.NETHER_STAR, Items.ELYTRA);
    public static final ResourceKey<TradeSet> VEIN_GOBLIN_TRADER_COMMON = set("vein_goblin_trader/common", Items.CARROT, Items.EMERALD);
    public static final ResourceKey<TradeSet> VEIN_GOBLIN_TRADER_UNCOMMON = set("vein_goblin_trader/uncommon", Items.EMERALD, Items.LAPIS_LAZULI);
    public static final ResourceKey<TradeSet> VEIN_GOBLIN_TRADER_RARE = set("vein_goblin_trader/rare", Items.EMERALD, Items.END_CRYSTAL);
    public static final ResourceKey<TradeSet> VEIN_GOBLIN_TRADER_EPIC = set("vein_goblin_trader/epic", Items.EMERALD, Items.NETHERITE_PICKAXE);
    public static final ResourceKey<TradeSet> VEIN_GOBLIN_TRADER_LEGENDARY = set("vein_goblin_trader/legendary", Items.NETHER_STAR, Items.MACE);

    private GoblinTradeSets() {
    }

    private static ResourceKey<TradeSet> set(String name, Item cost, Item result) {
        ResourceKey<TradeSet> key = ResourceKey.create(Registries.TRADE_SET, Identifier.fromNamespaceAndPath("goblintraders", name));
        List<MerchantOffer> offers = new ArrayList<>();
        for (int count = 1; count <= 3; count++) {
            offers.add(new MerchantOffer(new ItemCost(cost, count * 4), Optional.empty(), new ItemStack(result), 0, 8, 5, 0.05F));
        }
        SETS.put(key, new TradeSet(offers, 1));
        return key;
    }

    public static TradeSet get(ResourceKey<TradeSet> key) {
        return SETS.get(key);
    }
}
