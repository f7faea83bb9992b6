/*
 * Rebuilds the goblin traders' historical trade tables per trader id and rarity, and recognises
 * offers made from them. pool creates a new list of Listing records on every call, and skips any
 * entry whose items or potion are not enabled. Listing.getOffer returns null, so listings serve
 * only for matching. matchesListing compares an offer with either a Listing or a GoblinTrade
 * definition. For a GoblinTrade, it retries the comparison after LegacyGoblinTuning adjusts copies
 * of both results.
 */
package com.velnono.enchantergoblin.trade;

import com.velnono.enchantergoblin.compat.LegacyGoblinTuning;
import com.mrcrayfish.goblintraders.trades.GoblinTrade;
import com.mrcrayfish.goblintraders.trades.TradeRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/** Historical trade pools of the goblin traders, built from
 *  {VillagerTrades.ItemListing} entries (t/tuned/potions/add) per rarity,
 *  and used to recognise offers made from them. */
public final class LegacyModernTrades
{
    /**
     * pool compares the entity argument with these ids; any other id yields an empty list.
     */
    private static final String REGULAR = "goblin_trader", VEIN = "vein_goblin_trader";

    private LegacyModernTrades() {}

    /**
     * A mystery-map offer is recognised by this translatable item name on a filled map, not by
     * exact stack equality.
     */
    private static final Component MAP_NAME = Component.translatable("custom.goblintraders.mystery_map");

    /** The historical pool of the given trader and rarity. */
    public static List<? extends VillagerTrades.ItemListing> historicalPool(String entity, TradeRarity rarity)
    {
        // pool builds a fresh list with registry lookups on every call; the copy handed out cannot
        // be modified.
        return List.copyOf(pool(entity, rarity));
    }

    /** Whether the offer matches the given listing. */
    public static boolean matchesListing(VillagerTrades.ItemListing listing, MerchantOffer offer)
    {
        // Only Listing and GoblinTrade are understood; any other ItemListing never matches.
        if(listing instanceof Listing modern) return modern.matches(offer);
        if(listing instanceof GoblinTrade def)
        {
            // Max uses and both costs must match exactly, including count and components. A
            // definition without a secondary cost is compared against EMPTY, so the offer's second
            // cost must be empty too.
            if(offer.getMaxUses() != def.maxUses() || !ItemStack.matches(offer.getBaseCostA(), def.primaryCost().itemStack())
                    || !ItemStack.matches(offer.getCostB(), def.secondaryCost().map(ItemCost::itemStack).orElse(ItemStack.EMPTY))) return false;
            ItemStack expected = def.offerStack();
            if(ItemStack.matches(offer.getResult(), expected)) return true;
            // Works on copies so that neither the definition's stack nor the offer's result is
            // changed by enhance or repairComponent.
            expected = expected.copy();
            LegacyGoblinTuning.enhance(expected);
            ItemStack actual = offer.getResult().copy();
            LegacyGoblinTuning.repairComponent(actual);
            return ItemStack.matches(actual, expected);
        }
        return false;
    }

    /** Accepted item and count range of a cost. */
    private record Cost(Item item, int min, int max)
    {
        /**
         * Both bounds are inclusive. Cost r(cobblestone, 22, 32) accepts 22 through 32, and c(...)
         * sets min equal to max for an exact count.
         */
        boolean matches(ItemStack stack)
        {
            return stack.is(this.item) && stack.getCount() >= this.min && stack.getCount() <= this.max;
        }
    }

    /**
     * A null second means the offer must have no second cost. xp is stored but not checked by
     * matches. With mysteryMap set, the result stack is ignored in favour of the map-name test.
     */
    private record Listing(Cost first, Cost second, ItemStack result, int uses, int xp, boolean mysteryMap)
            implements VillagerTrades.ItemListing
    {
        @Override
        public MerchantOffer getOffer(Entity entity, RandomSource random)
        {
            return null;
        }

        boolean matches(MerchantOffer offer)
        {
            ItemStack output = offer.getResult();
            // Costs and max uses are checked before the result, so the mystery-map and elytra
            // cases below can assume matching costs.
            if(!this.first.matches(offer.getBaseCostA())
                    || (this.second == null ? !offer.getCostB().isEmpty() : !this.second.matches(offer.getCostB()))
                    || this.uses != offer.getMaxUses()) return false;
            if(this.mysteryMap)
            {
                // Only the item and its name are compared, so any filled map carrying that name
                // matches whatever its other data.
                return output.is(Items.FILLED_MAP) && MAP_NAME.equals(output.get(DataComponents.ITEM_NAME));
            }
            // ItemStack.matches requires the same item, count and components.
            if(ItemStack.matches(this.result, output)) return true;
            /* An elytra offer with 30 items as second cost may lack the glint override; accept that form too. */
            if(this.result.is(Items.ELYTRA) && offer.getCostB().getCount() == 30)
            {
                // Copied because this.result is shared by every call; removing the component from
                // it directly would change later matches.
                ItemStack old = this.result.copy();
                old.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
                return ItemStack.matches(old, output);
            }
            return false;
        }
    }

    /**
     * All ids are in the minecraft namespace. An id missing from the item registry resolves to
     * air, which enabled rejects.
     */
    private static Item item(String id) { return BuiltInRegistries.ITEM.get(new ResourceLocation("minecraft", id)); }
    private static Cost c(String item, int count) { return r(item, count, count); }
    private static Cost r(String item, int min, int max) { return new Cost(item(item), min, max); }

    /**
     * Items gated behind feature flags outside the default set, such as experimental ones, count
     * as disabled.
     */
    private static boolean enabled(Item i) { return i != Items.AIR && i.isEnabled(FeatureFlags.DEFAULT_FLAGS); }

    private static void add(List<Listing> out, Cost first, Cost second, ItemStack result, int uses, int xp, boolean map)
    {
        // A listing is dropped whole if any cost or result item is disabled, so a table can name
        // items that the running game lacks.
        if(!enabled(first.item()) || (second != null && !enabled(second.item())) || !enabled(result.getItem())) return;
        out.add(new Listing(first, second, result, uses, xp, map));
    }

    /** Plain recorded trade. */
    private static void t(List<Listing> out, Cost first, Cost second, String result, int count, int uses, int xp)
    {
        // Checked before building the stack, so no ItemStack is made for a disabled or unknown
        // result.
        Item i = item(result); if(!enabled(i)) return;
        add(out, first, second, new ItemStack(i, count), uses, xp, false);
    }

    private static void t(List<Listing> out, Cost first, String result, int count, int uses, int xp)
    {
        t(out, first, null, result, count, uses, xp);
    }

    /** Single-use trade whose output is tuned by LegacyGoblinTuning. */
    private static void tuned(List<Listing> out, Cost first, Cost second, String result, String kind, int xp)
    {
        Item i = item(result); if(!enabled(i)) return;
        // Tuned trades always allow one use, and the result is whatever modernTuned produces for
        // the given kind.
        add(out, first, second, LegacyGoblinTuning.modernTuned(new ItemStack(i), kind), 1, xp, false);
    }

    /** Potion trades: two emeralds and a glass bottle for each named potion.
     *  Potions that are missing or not enabled are skipped. */
    private static void potions(List<Listing> out, String names)
    {
        // Names are separated by single spaces; each becomes one listing, for example "healing"
        // gives a potion with healing contents.
        for(String id : names.split(" "))
        {
            // An unknown potion id gives null and is skipped rather than failing.
            Holder.Reference<Potion> holder = BuiltInRegistries.POTION.getHolder(new ResourceLocation("minecraft", id)).orElse(null);
            if(holder == null || !holder.value().isEnabled(FeatureFlags.DEFAULT_FLAGS)) continue;
            // Every potion listing costs 2 emeralds plus 1 glass bottle and allows 4 uses for 50
            // xp.
            add(out, c("emerald", 2), c("glass_bottle", 1), PotionContents.createItemStack(Items.POTION, holder), 4, 50, false);
        }
    }

    private static List<Listing> pool(String entity, TradeRarity rarity)
    {
        List<Listing> out = new ArrayList<>();
        // Switching on rarity.name() sends any rarity without a case to default, which adds
        // nothing.
        if(entity.equals(REGULAR)) switch(rarity.name())
        {
            case "COMMON" -> {
                t(out, c("apple", 8), "emerald", 1, 24, 4);
                t(out, c("raw_iron", 1), "iron_ingot", 2, 30, 6);
                t(out, c("raw_gold", 2), "gold_ingot", 3, 30, 6);
                t(out, c("raw_copper", 1), "copper_ingot", 2, 30, 6);
                t(out, c("rotten_flesh", 4), "coal", 1, 24, 4);
                t(out, c("gravel", 1), "flint", 2, 32, 4);
                t(out, r("cobblestone", 22, 32), "emerald", 2, 32, 4);
            }
            case "UNCOMMON" -> {
                t(out, c("emerald", 1), "gunpowder", 2, 32, 4);
                t(out, c("turtle_egg", 1), "emerald", 6, 12, 10);
                t(out, c("pufferfish_bucket", 1), "emerald", 8, 4, 10);
                t(out, c("emerald", 8), "sponge", 1, 12, 10);
                t(out, c("damaged_anvil", 1), c("iron_ingot", 2), "anvil", 1, 2, 10);
                t(out, c("chipped_anvil", 1), c("iron_ingot", 1), "anvil", 1, 2, 10);
                t(out, c("clay", 1), "terracotta", 2, 64, 4);
                t(out, c("leather", 1), c("paper", 2), "book", 2, 32, 4);
                t(out, c("amethyst_shard", 2), "emerald", 1, 20, 4);
            }
            case "RARE" -> {
                t(out, r("emerald", 2, 3), "experience_bottle", 1, 64, 10);
                t(out, c("emerald", 16), "name_tag", 1, 2, 10);
                t(out, c("packed_ice", 4), "blue_ice", 1, 64, 10);
                // Sixteen disc ids, each priced at 16 emeralds with a single use. A disc absent
                // from the registry is skipped by enabled.
                for(String id : "11 13 cat blocks far mall mellohi stal strad ward wait otherside relic precipice creator creator_music_box".split(" "))
                    t(out, c("emerald", 16), "music_disc_" + id, 1, 1, 100);
                for(String id : "wayfinder raiser shaper host ward silence eye bolt flow".split(" "))
                    t(out, r("emerald", 16, 28), id + "_armor_trim_smithing_template", 1, 1, 100);
                for(String id : "angler archer arms_up blade brewer burn danger explorer flow friend guster heart heartbreak howl miner mourner plenty prize scrape sheaf shelter skull snort".split(" "))
                    t(out, c("emerald", 2), c("brick", 1), id + "_pottery_sherd", 1, 1, 100);
            }
            case "EPIC" -> {
                for(String part : "helmet chestplate leggings boots".split(" "))
                    tuned(out, r("emerald", 6, 14), r("iron_ingot", 1, 3), "chainmail_" + part, "armor", 150);
                potions(out, "night_vision invisibility leaping strong_leaping fire_resistance swiftness strong_swiftness water_breathing healing strong_healing regeneration long_regeneration strong_regeneration strength strong_strength slow_falling");
            }
            case "LEGENDARY" -> {
                tuned(out, c("apple", 8), r("emerald", 8, 32), "leather_boots", "moon", 150);
                // The result is a plain map with mysteryMap set, so matching looks for a named
                // filled map instead of this stack.
                add(out, r("emerald", 8, 14), null, new ItemStack(Items.MAP), 2, 100, true);
                for(String tool : "pickaxe axe shovel hoe".split(" "))
                    tuned(out, c("nether_star", 1), c("dragon_head", 1), "diamond_" + tool, "tool", 300);
                // The sword costs three dragon heads, against one for the other diamond tools, and
                // carries 1000 xp.
                tuned(out, c("nether_star", 1), c("dragon_head", 3), "diamond_sword", "sword", 1000);
                // The 24–36 emerald range includes the 30-count second cost that Listing.matches
                // also accepts without the glint override.
                tuned(out, c("elytra", 1), r("emerald", 24, 36), "elytra", "elytra", 500);
            }
            default -> {}
        }
        // A separate check rather than else; the two ids differ, so at most one table is filled.
        if(entity.equals(VEIN)) switch(rarity.name())
        {
            case "COMMON" -> {
                t(out, c("carrot", 8), "emerald", 1, 16, 4);
                t(out, c("glowstone", 1), "glowstone_dust", 4, 32, 4);
                t(out, r("netherrack", 36, 48), "emerald", 1, 64, 4);
                t(out, c("emerald", 1), "nether_wart", 2, 12, 4);
            }
            case "UNCOMMON" -> {
                t(out, c("netherite_ingot", 2), "totem_of_undying", 1, 2, 10);
                t(out, c("ancient_debris", 4), "netherite_scrap", 5, 12, 50);
                t(out, c("nether_wart", 1), c("nether_brick", 1), "red_nether_bricks", 2, 128, 4);
                t(out, c("golden_carrot", 1), "emerald", 2, 8, 10);
                t(out, c("nether_quartz_ore", 1), "experience_bottle", 1, 32, 5);
            }
            case "RARE" -> {
                t(out, r("golden_carrot", 8, 24), "wither_skeleton_skull", 1, 12, 200);
                t(out, r("diamond", 3, 9), "netherite_upgrade_smithing_template", 1, 2, 100);
                t(out, r("emerald", 16, 24), "rib_armor_trim_smithing_template", 1, 1, 100);
                for(String id : "pigstep lava_chicken 5 tears".split(" "))
                    t(out, r("emerald", 24, 32), "music_disc_" + id, 1, 1, 100);
            }
            // Vein goblins' epic pool consists only of these potions.
            case "EPIC" -> potions(out, "slowness strong_slowness harming strong_harming poison long_poison strong_poison weakness wind_charged weaving oozing infested");
            case "LEGENDARY" -> {
                for(String part : "helmet chestplate leggings boots".split(" "))
                    tuned(out, c("nether_star", 1), c("dragon_head", 1), "netherite_" + part, "armor", 300);
            }
            default -> {}
        }
        return out;
    }
}
