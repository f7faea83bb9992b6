/*
 * Names the six offer rarities with a stable numeric id, a display color and a translation key. It
 * also maps goblin trade sets to a rarity. Ids 0 to 5 are what gets saved and packed into three
 * bits by TradeRaritySlot, and OfferRecoveryPolicy relies on EPIC and LEGENDARY keeping ids 4 and
 * 5.
 */
package com.velnono.enchantergoblin.trade;

import com.mrcrayfish.goblintraders.trades.GoblinTradeSets;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.trading.TradeSet;

public enum TradeRarity {
    UNKNOWN(0, 0xFF777777, "unknown"),
    COMMON(1, 0xFFAAAAAA, "common"),
    UNCOMMON(2, 0xFF55FF55, "uncommon"),
    RARE(3, 0xFF5555FF, "rare"),
    EPIC(4, 0xFFFF55FF, "epic"),
    LEGENDARY(5, 0xFFFFAA00, "legendary");

    public final int id;
    public final int color;
    public final String translationKey;

    /**
     * The key is built from the name, for example "gui.enchantergoblin.rarity.rare".
     */
    TradeRarity(int id, int color, String name) {
        this.id = id;
        this.color = color;
        this.translationKey = "gui.enchantergoblin.rarity." + name;
    }

    /**
     * Zero and every id outside 1..5 map to UNKNOWN, so stale or corrupt values still resolve.
     */
    public static TradeRarity byId(int id) {
        return switch (id) {
            case 1 -> COMMON;
            case 2 -> UNCOMMON;
            case 3 -> RARE;
            case 4 -> EPIC;
            case 5 -> LEGENDARY;
            default -> UNKNOWN;
        };
    }

    /**
     * Regular and vein goblin sets of the same tier share one rarity. Any other set is UNKNOWN.
     */
    public static TradeRarity fromTradeSet(ResourceKey<TradeSet> tradeSet) {
        if (tradeSet.equals(GoblinTradeSets.GOBLIN_TRADER_COMMON)
                || tradeSet.equals(GoblinTradeSets.VEIN_GOBLIN_TRADER_COMMON)) {
            return COMMON;
        }
        if (tradeSet.equals(GoblinTradeSets.GOBLIN_TRADER_UNCOMMON)
                || tradeSet.equals(GoblinTradeSets.VEIN_GOBLIN_TRADER_UNCOMMON)) {
            return UNCOMMON;
        }
        if (tradeSet.equals(GoblinTradeSets.GOBLIN_TRADER_RARE)
                || tradeSet.equals(GoblinTradeSets.VEIN_GOBLIN_TRADER_RARE)) {
            return RARE;
        }
        if (tradeSet.equals(GoblinTradeSets.GOBLIN_TRADER_EPIC)
                || tradeSet.equals(GoblinTradeSets.VEIN_GOBLIN_TRADER_EPIC)) {
            return EPIC;
        }
        if (tradeSet.equals(GoblinTradeSets.GOBLIN_TRADER_LEGENDARY)
                || tradeSet.equals(GoblinTradeSets.VEIN_GOBLIN_TRADER_LEGENDARY)) {
            return LEGENDARY;
        }
        return UNKNOWN;
    }
}
