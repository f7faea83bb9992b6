/*
 * Tracks goblin-merchant advancements for a player. Discovery, feeding and trade events each map
 * the goblin to a kind, award the matching advancements under the mod's goblins/ path, and finish
 * with aggregate, which grants the combined and final ones. Trade history that must outlive a
 * session, such as per-player visit counts and which offer slots were sold out, lives in a
 * compound inside the goblin's persistent data. An advancement the server does not have counts as
 * not done and is never awarded.
 */
package com.velnono.enchantergoblin.advancement;

import com.velnono.enchantergoblin.EnchanterGoblin;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.GoblinTradeRarityData;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.entity.GoblinTrader;
import com.mrcrayfish.goblintraders.entity.VeinGoblinTrader;

import java.util.Locale;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;

public final class GoblinAdvancements {
    private GoblinAdvancements() { }

    /**
     * Every id that must be done before goblin_king is granted. goblin_king itself is not listed,
     * while three_merchants and goblin_whisperer are, so aggregate awards those two before it
     * checks this list.
     */
    private static final String[] ALL = {"root", "discover_regular", "discover_vein",
            "discover_enchanter", "three_merchants", "first_trade", "regular_customer",
            "big_spender", "out_of_stock", "back_in_business", "shopping_spree",
            "feed_regular", "feed_vein", "feed_enchanter", "goblin_whisperer", "coming_home",
            "forgive_me", "common", "uncommon", "rare", "epic", "legendary", "forged",
            "forbidden", "beyond_perfection", "ultimate_blade", "master_mines",
            "natures_nightmare", "moving_mountains", "reaping_perfection", "beyond_all_limits"};

    /**
     * Resolves, for example, id rare to enchantergoblin:goblins/rare; the result is null when the
     * server has no such advancement, and every caller checks for that.
     */
    private static AdvancementHolder holder(final ServerPlayer player, final String id) {
        return player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath(EnchanterGoblin.MOD_ID, "goblins/" + id));
    }

    public static boolean done(final ServerPlayer player, final String id) {
        final AdvancementHolder holder = holder(player, id);
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    public static void award(final ServerPlayer player, final String id) {
        final AdvancementHolder holder = holder(player, id);
        if (holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            // The advancement is granted through its criterion named complete.
            player.getAdvancements().award(holder, "complete");
        }
    }

    private static void visits(final ServerPlayer player, final String id, final int visit, final int total) {
        final AdvancementHolder holder = holder(player, id);
        if (holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            // Grants criteria visit_1 through visit_n, where n is the smaller of visit and total;
            // for example, visit 7 with total 5 grants visit_1 to visit_5.
            for (int index = 1; index <= Math.min(visit, total); index++) {
                player.getAdvancements().award(holder, "visit_" + index);
            }
        }
    }

    public static void aggregate(final ServerPlayer player) {
        if (done(player, "discover_regular") && done(player, "discover_vein") && done(player, "discover_enchanter")) {
            award(player, "three_merchants");
        }
        if (done(player, "feed_regular") && done(player, "feed_vein") && done(player, "feed_enchanter")) {
            award(player, "goblin_whisperer");
        }
        // Stops at the first unfinished id, so goblin_king needs every listed id done.
        for (final String id : ALL) {
            if (!done(player, id)) {
                return;
            }
        }
        award(player, "goblin_king");
    }

    public static String kind(final AbstractGoblinEntity goblin) {
        if (goblin instanceof EnchanterGoblinTrader) {
            return "enchanter";
        }
        if (goblin instanceof VeinGoblinTrader) {
            return "vein";
        }
        // The checks run in this order and the first match wins; a goblin of none of these types
        // yields an empty string, which the callers below treat as nothing to award.
        return goblin instanceof GoblinTrader ? "regular" : "";
    }

    public static void discover(final ServerPlayer player, final AbstractGoblinEntity goblin) {
        final String kind = kind(goblin);
        if (kind.isEmpty()) {
            return;
        }
        award(player, "root");
        award(player, "discover_" + kind);
        aggregate(player);
    }

    public static void food(final ServerPlayer player, final AbstractGoblinEntity goblin, final boolean healed) {
        final String kind = kind(goblin);
        if (kind.isEmpty()) {
            return;
        }
        // discover already grants root and this kind's discovery and runs aggregate once; the
        // second aggregate below picks up the feeding awards.
        discover(player, goblin);
        award(player, "feed_" + kind);
        if (healed) {
            award(player, "forgive_me");
        }
        aggregate(player);
    }

    private static CompoundTag data(final AbstractGoblinEntity goblin) {
        final CompoundTag root = goblin.getPersistentData();
        // Putting the tag back attaches a newly created empty compound to the persistent data, so
        // writes made through the returned tag stay with the goblin.
        final CompoundTag tag = root.getCompoundOrEmpty("enchantergoblin_advancements");
        root.put("enchantergoblin_advancements", tag);
        return tag;
    }

    public static void trade(final ServerPlayer player, final AbstractGoblinEntity goblin,
            final MerchantOffer offer, final boolean firstInSession) {
        if (kind(goblin).isEmpty()) {
            return;
        }

        discover(player, goblin);
        award(player, "first_trade");

        final CompoundTag data = data(goblin);
        if (firstInSession) {
            // Visits are counted per player on each goblin.
            final String key = "visits_" + player.getUUID();
            // Counts stop at 25, the larger of the two visit totals, so a stored 25 stays 25.
            final int visits = Math.min(25, data.getIntOr(key, 0) + 1);
            data.putInt(key, visits);
            visits(player, "regular_customer", visits, 5);
            visits(player, "big_spender", visits, 25);
        }

        // indexOf gives -1 when the offer is not in this goblin's list; that skips the slot-based
        // restock and rarity checks but not the stock checks after them.
        final int slot = goblin.getOffers().indexOf(offer);
        if (slot >= 0) {
            final String key = "exhausted_" + slot;
            // A slot flagged as sold out on an earlier trade, whose offer now shows one use, has
            // been restocked and used once. The flag is then refreshed from the current stock
            // state.
            if (data.getBooleanOr(key, false) && offer.getUses() == 1) {
                award(player, "back_in_business");
            }
            if (offer.isOutOfStock()) {
                data.putBoolean(key, true);
            } else {
                data.remove(key);
            }

            if (goblin instanceof GoblinTradeRarityData rarityData) {
                final TradeRarity rarity = TradeRarity.byId(rarityData.enchantergoblin$getTradeRarityId(slot));
                if (rarity != TradeRarity.UNKNOWN) {
                    // Rarity names become advancement ids, for example RARE becomes rare.
                    award(player, rarity.name().toLowerCase(Locale.ROOT));
                }
            }
        }

        if (offer.isOutOfStock()) {
            award(player, "out_of_stock");
        }
        // The isEmpty guard matters because allMatch is true on an empty list.
        if (!goblin.getOffers().isEmpty() && goblin.getOffers().stream().allMatch(MerchantOffer::isOutOfStock)) {
            award(player, "shopping_spree");
        }

        final ItemStack result = offer.getResult();
        // Books from the Enchanter goblin above an enchantment's maximum level count as "forbidden".
        if (goblin instanceof EnchanterGoblinTrader && result.is(Items.ENCHANTED_BOOK)) {
            final ItemEnchantments enchantments =
                    result.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            for (final Holder<Enchantment> enchantment : enchantments.keySet()) {
                // Any stored enchantment above its maximum counts, for example a level 6 book of
                // an enchantment whose maximum is 5; the break grants the advancement once.
                if (enchantments.getLevel(enchantment) > enchantment.value().getMaxLevel()) {
                    award(player, "forbidden");
                    break;
                }
            }
        }
        aggregate(player);
    }
}
