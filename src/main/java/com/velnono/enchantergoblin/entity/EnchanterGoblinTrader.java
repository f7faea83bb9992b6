/*
 * Gives an enchanter goblin trader its offer list in five tiers: common and uncommon
 * item-for-emerald swaps, rare trades, one weighted epic trade and up to two legendary enchanted
 * books. Each tier first rolls its configured include chance, then reuses the trade slots held in
 * this entity's fields if they pass validation and otherwise rolls new ones, and finally adds a
 * configured number of those slots as offers. The slot fields are written to and read from the
 * entity's save data, so a loaded goblin rebuilds the same trades, prices and books whenever
 * populateTradeData runs again. Book slots are checked against the live enchantment registry and
 * rerolled when their enchantment is gone. On load, replacements queued through
 * acceptSavedBookRecovery are applied after all fields are read.
 */
package com.velnono.enchantergoblin.entity;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.enchantment.EnchantmentTradePool;
import com.velnono.enchantergoblin.enchantment.TradeBookPolicy;
import com.velnono.enchantergoblin.trade.SavedEnchanterOffers;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.trades.GoblinMerchantOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class EnchanterGoblinTrader extends AbstractGoblinEntity
{
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("enchantergoblin", "textures/entity/enchanter_goblin_trader.png");

    /**
     * Three common slots; an id of -1 marks a slot never rolled and an amount of 0 marks it unset,
     * and either makes hasValidSavedCommonTrades reject the whole set.
     */
    private final int[] commonTradeIds = {-1, -1, -1};
    private final int[] commonInputAmounts = {0, 0, 0};
    private final int[] commonOutputAmounts = {0, 0, 0};
    /**
     * Two uncommon and two rare slots follow the same -1 id and 0 amount conventions as the common
     * slots.
     */
    private final int[] uncommonTradeIds = {-1, -1};
    private final int[] uncommonInputAmounts = {0, 0};
    private final int[] uncommonOutputAmounts = {0, 0};
    private final int[] rareTradeIds = {-1, -1};
    private final int[] rareInputAmounts = {0, 0};
    private final int[] rareOutputAmounts = {0, 0};
    /**
     * Only read for rare id 7: 0 gives the eye trim template and any other value gives the spire
     * one.
     */
    private final int[] rareVariant = {0, 0};
    /**
     * Epic slot; id 4 is the book trade, which also needs epicBookEnchantment to name an
     * enchantment present in the registry.
     */
    private int epicTradeId = -1;
    private int epicInputAmount = 0;
    private int epicOutputAmount = 0;
    /**
     * Second cost for ids 6 and 7; id 6 holds the emerald overflow above the first cost's cap,
     * while id 7 stores 1 although addSavedEpicTrade passes a literal 1.
     */
    private int epicSecondInputAmount = 0;
    private Identifier epicBookEnchantment;
    private int epicBookLevel;
    /**
     * Two legendary book slots; a null id or a level rejected by TradeBookPolicy.validSavedLevel
     * makes ensureLegendaryBookSlots reroll that slot.
     */
    private Identifier legendaryEnchantment1;
    private int legendaryLevel1;
    private Identifier legendaryEnchantment2;
    private int legendaryLevel2;
    /**
     * Book replacements queued by acceptSavedBookRecovery and consumed by applySavedBookRecovery;
     * List.copyOf stores an unmodifiable copy, so later edits to the caller's list have no effect.
     */
    private List<SavedEnchanterOffers.BookChange> pendingBookRecovery = List.of();

    /**
     * Replaces any queue already pending rather than appending to it; nothing is applied until
     * readAdditionalSaveData reaches its last step.
     */
    public void acceptSavedBookRecovery(List<SavedEnchanterOffers.BookChange> changes) {
        this.pendingBookRecovery = List.copyOf(changes);
    }

    /**
     * Each change names a tier, the enchantment it replaces, its replacement and a level; tier 4
     * targets the epic book, tier 5 the legendary slots, and other tiers are ignored. The queue is
     * emptied afterwards, so a change is applied at most once.
     */
    private void applySavedBookRecovery() {
        for (SavedEnchanterOffers.BookChange change : this.pendingBookRecovery) {
            // The epic book is rewritten only while the epic slot is still the book trade and
            // holds the exact enchantment being replaced.
            if (change.tier() == 4) {
                if (this.epicTradeId == 4 && change.previous().equals(this.epicBookEnchantment)) {
                    this.epicBookEnchantment = change.replacement();
                    this.epicBookLevel = change.level();
                }
            } else if (change.tier() == 5) {
                // Only the first legendary slot holding the replaced enchantment changes; if both
                // slots hold it, slot 2 keeps the old id.
                if (change.previous().equals(this.legendaryEnchantment1)) {
                    this.legendaryEnchantment1 = change.replacement();
                    this.legendaryLevel1 = change.level();
                } else if (change.previous().equals(this.legendaryEnchantment2)) {
                    this.legendaryEnchantment2 = change.replacement();
                    this.legendaryLevel2 = change.level();
                }
            }
        }
        this.pendingBookRecovery = List.of();
    }

    public EnchanterGoblinTrader(Level level)
    {
        super(ModEntities.ENCHANTER_GOBLIN_TRADER.get(), level);
    }

    public Identifier getTexture()
    {
        return TEXTURE;
    }

    /**
     * Tiers are appended in fixed order after whatever getOffers already holds, so common trades
     * come first and legendary books last; each tier rolls its own include chance independently.
     */
    protected void populateTradeData(ServerLevel level)
    {
        MerchantOffers offers = this.getOffers();
        this.addCommonTrades(offers);
        this.addUncommonTrades(offers);
        this.addRareTrades(offers);
        this.addEpicTrade(offers);
        this.addEnchanterBookTrades(offers);
    }

    private void addCommonTrades(MerchantOffers offers)
    {
        // nextDouble lies in [0, 1), so an include chance of 1.0 always adds the tier and 0.0
        // never does; a skipped tier also leaves its saved slots unrolled.
        if (this.getRandom().nextDouble() >= EnchanterConfig.COMMON.includeChance().get()) {
            return;
        }
        // One invalid slot rerolls all three, so a partly loaded save never mixes old and new
        // common trades.
        if (!hasValidSavedCommonTrades()) {
            generateCommonTrades();
        }
        // Capacity 3 keeps count within the array length, so the loop never indexes past the
        // slots.
        int count = getConfiguredTradeCount(EnchanterConfig.COMMON.minAmount().get(), EnchanterConfig.COMMON.maxAmount().get(), 3);
        for (int i = 0; i < count; ++i)
            addSavedCommonTrade(offers, commonTradeIds[i], commonInputAmounts[i], commonOutputAmounts[i]);
    }

    /**
     * Ids above 9 have no mapping in addSavedCommonTrade, so they count as invalid here.
     */
    private boolean hasValidSavedCommonTrades() {
        for (int i = 0; i < 3; ++i)
            if (commonTradeIds[i] < 0 || commonTradeIds[i] > 9 ||
                commonInputAmounts[i] <= 0 || commonOutputAmounts[i] <= 0)
                return false;
        return true;
    }

    /**
     * Draws three distinct ids from a shuffled 0 to 9, skipping any id whose mirror trade is
     * already chosen. Each chosen id blocks at most one other, so by the time two are chosen at
     * most two have been skipped and a third pick is always found. For example, a shuffle starting
     * 9, 0, 4, 2 takes 9, skips 0 because 9 is its mirror, then takes 4 and 2.
     */
    private void generateCommonTrades() {
        List<Integer> candidates = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        Collections.shuffle(candidates);
        List<Integer> selected = new ArrayList<>();
        for (int candidate : candidates) {
            if (conflictsWithSelectedCommonTrade(candidate, selected)) continue;
            selected.add(candidate);
            if (selected.size() == 3) break;
        }
        for (int i = 0; i < 3; ++i) {
            int id = selected.get(i);
            commonTradeIds[i] = id;
            // Ids 0 to 5 buy the item for one emerald and ids 6 to 9 sell it for one emerald;
            // ranges are inclusive, so case 0 asks 24 to 40 end stone.
            switch (id) {
                case 0 -> { commonInputAmounts[i] = randomBetween(24, 40); commonOutputAmounts[i] = 1; }
                case 1 -> { commonInputAmounts[i] = randomBetween(8, 16); commonOutputAmounts[i] = 1; }
                case 2 -> { commonInputAmounts[i] = randomBetween(12, 20); commonOutputAmounts[i] = 1; }
                case 3 -> { commonInputAmounts[i] = randomBetween(4, 8); commonOutputAmounts[i] = 1; }
                case 4 -> { commonInputAmounts[i] = randomBetween(8, 16); commonOutputAmounts[i] = 1; }
                case 5 -> { commonInputAmounts[i] = randomBetween(12, 20); commonOutputAmounts[i] = 1; }
                case 6 -> { commonInputAmounts[i] = 1; commonOutputAmounts[i] = randomBetween(4, 8); }
                case 7 -> { commonInputAmounts[i] = 1; commonOutputAmounts[i] = randomBetween(2, 4); }
                case 8 -> { commonInputAmounts[i] = 1; commonOutputAmounts[i] = randomBetween(4, 8); }
                case 9 -> { commonInputAmounts[i] = 1; commonOutputAmounts[i] = randomBetween(12, 20); }
            }
        }
    }

    /**
     * Pairs each item-for-emerald trade with the trade selling that item back: end stone 0 and 9,
     * chorus fruit 1 and 8, lapis 2 and 6, books 3 and 7. Ids 4 and 5 map to -1 and never
     * conflict.
     */
    private boolean conflictsWithSelectedCommonTrade(int candidate, List<Integer> selected) {
        int opposite = switch (candidate) {
            case 0 -> 9;
            case 1 -> 8;
            case 2 -> 6;
            case 3 -> 7;
            case 6 -> 2;
            case 7 -> 3;
            case 8 -> 1;
            case 9 -> 0;
            default -> -1;
        };
        return opposite >= 0 && selected.contains(opposite);
    }

    /**
     * Ids outside 0 to 9 match no case and add nothing; emerald-priced cases may have their input
     * raised by addSingleCostTrade.
     */
    private void addSavedCommonTrade(MerchantOffers offers, int id, int input, int output) {
        switch (id) {
            case 0 -> this.addSingleCostTrade(offers, Items.END_STONE, input, Items.EMERALD, output);
            case 1 -> this.addSingleCostTrade(offers, Items.CHORUS_FRUIT, input, Items.EMERALD, output);
            case 2 -> this.addSingleCostTrade(offers, Items.LAPIS_LAZULI, input, Items.EMERALD, output);
            case 3 -> this.addSingleCostTrade(offers, Items.BOOK, input, Items.EMERALD, output);
            case 4 -> this.addSingleCostTrade(offers, Items.AMETHYST_SHARD, input, Items.EMERALD, output);
            case 5 -> this.addSingleCostTrade(offers, Items.GLOWSTONE_DUST, input, Items.EMERALD, output);
            case 6 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.LAPIS_LAZULI, output);
            case 7 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.BOOK, output);
            case 8 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.CHORUS_FRUIT, output);
            case 9 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.END_STONE, output);
        }
    }

    /**
     * Same flow as the common tier, with two slots and capacity 2.
     */
    private void addUncommonTrades(MerchantOffers offers)
    {
        if (this.getRandom().nextDouble() >= EnchanterConfig.UNCOMMON.includeChance().get()) {
            return;
        }
        if (!hasValidSavedUncommonTrades()) {
            generateUncommonTrades();
        }
        int count = getConfiguredTradeCount(EnchanterConfig.UNCOMMON.minAmount().get(), EnchanterConfig.UNCOMMON.maxAmount().get(), 2);
        for (int i = 0; i < count; ++i)
            addSavedUncommonTrade(offers, uncommonTradeIds[i], uncommonInputAmounts[i], uncommonOutputAmounts[i]);
    }

    private boolean hasValidSavedUncommonTrades() {
        for (int i = 0; i < 2; ++i)
            if (uncommonTradeIds[i] < 0 || uncommonTradeIds[i] > 9 ||
                uncommonInputAmounts[i] <= 0 || uncommonOutputAmounts[i] <= 0)
                return false;
        return true;
    }

    /**
     * Same draw as generateCommonTrades with two picks; one chosen id blocks at most one other, so
     * a second pick is always found. Output counts here can exceed one, as in case 0, where 5 to
     * 11 popped chorus fruit earn 1 or 2 emeralds.
     */
    private void generateUncommonTrades() {
        List<Integer> candidates = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        Collections.shuffle(candidates);
        List<Integer> selected = new ArrayList<>();
        for (int candidate : candidates) {
            if (conflictsWithSelectedUncommonTrade(candidate, selected)) continue;
            selected.add(candidate);
            if (selected.size() == 2) break;
        }
        for (int i = 0; i < 2; ++i) {
            int id = selected.get(i);
            uncommonTradeIds[i] = id;
            // Some emerald prices rolled here are raised later: case 6 may roll 1 emerald for 8
            // popped chorus fruit, which minimumResaleSafePrice lifts to (16 + 4) / 5 = 4.
            switch (id) {
                case 0 -> { uncommonInputAmounts[i] = randomBetween(5, 11); uncommonOutputAmounts[i] = randomBetween(1, 2); }
                case 1 -> { uncommonInputAmounts[i] = randomBetween(2, 6); uncommonOutputAmounts[i] = randomBetween(1, 2); }
                case 2 -> { uncommonInputAmounts[i] = randomBetween(3, 7); uncommonOutputAmounts[i] = randomBetween(1, 2); }
                case 3 -> { uncommonInputAmounts[i] = randomBetween(2, 5); uncommonOutputAmounts[i] = randomBetween(1, 2); }
                case 4 -> { uncommonInputAmounts[i] = randomBetween(2, 4); uncommonOutputAmounts[i] = randomBetween(2, 5); }
                case 5 -> { uncommonInputAmounts[i] = randomBetween(1, 3); uncommonOutputAmounts[i] = randomBetween(3, 7); }
                case 6 -> { uncommonInputAmounts[i] = randomBetween(1, 2); uncommonOutputAmounts[i] = randomBetween(3, 8); }
                case 7 -> { uncommonInputAmounts[i] = randomBetween(1, 3); uncommonOutputAmounts[i] = randomBetween(1, 3); }
                case 8 -> { uncommonInputAmounts[i] = randomBetween(2, 4); uncommonOutputAmounts[i] = randomBetween(1, 2); }
                case 9 -> { uncommonInputAmounts[i] = randomBetween(2, 4); uncommonOutputAmounts[i] = randomBetween(1, 3); }
            }
        }
    }

    /**
     * Mirror pairs: popped chorus fruit 0 and 6, chorus flower 1 and 7, ender pearl 2 and 9,
     * bookshelf 3 and 8; ids 4 and 5 have no mirror.
     */
    private boolean conflictsWithSelectedUncommonTrade(int candidate, List<Integer> selected) {
        int opposite = switch (candidate) {
            case 0 -> 6;
            case 1 -> 7;
            case 2 -> 9;
            case 3 -> 8;
            case 6 -> 0;
            case 7 -> 1;
            case 8 -> 3;
            case 9 -> 2;
            default -> -1;
        };
        return opposite >= 0 && selected.contains(opposite);
    }

    /**
     * Same id mapping rule as addSavedCommonTrade, over the uncommon item set.
     */
    private void addSavedUncommonTrade(MerchantOffers offers, int id, int input, int output) {
        switch (id) {
            case 0 -> this.addSingleCostTrade(offers, Items.POPPED_CHORUS_FRUIT, input, Items.EMERALD, output);
            case 1 -> this.addSingleCostTrade(offers, Items.CHORUS_FLOWER, input, Items.EMERALD, output);
            case 2 -> this.addSingleCostTrade(offers, Items.ENDER_PEARL, input, Items.EMERALD, output);
            case 3 -> this.addSingleCostTrade(offers, Items.BOOKSHELF, input, Items.EMERALD, output);
            case 4 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.EXPERIENCE_BOTTLE, output);
            case 5 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.END_ROD, output);
            case 6 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.POPPED_CHORUS_FRUIT, output);
            case 7 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.CHORUS_FLOWER, output);
            case 8 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.BOOKSHELF, output);
            case 9 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.ENDER_PEARL, output);
        }
    }

    /**
     * Same flow with capacity 2; validation ignores rareVariant, so any saved variant is kept.
     */
    private void addRareTrades(MerchantOffers offers)
    {
        if (this.getRandom().nextDouble() >= EnchanterConfig.RARE.includeChance().get()) {
            return;
        }
        if (!hasValidSavedRareTrades()) {
            generateRareTrades();
        }
        int count = getConfiguredTradeCount(EnchanterConfig.RARE.minAmount().get(), EnchanterConfig.RARE.maxAmount().get(), 2);
        for (int i = 0; i < count; ++i)
            addSavedRareTrade(offers, rareTradeIds[i], rareInputAmounts[i], rareOutputAmounts[i], rareVariant[i]);
    }

    private boolean hasValidSavedRareTrades() {
        for (int i = 0; i < 2; ++i)
            if (rareTradeIds[i] < 0 || rareTradeIds[i] > 7 ||
                rareInputAmounts[i] <= 0 || rareOutputAmounts[i] <= 0)
                return false;
        return true;
    }

    /**
     * Takes the first two ids of a shuffled 0 to 7 with no mirror check, as the rare set sells
     * none of the items it buys. The variant is reset to 0, and only id 7 rolls it with a coin
     * flip.
     */
    private void generateRareTrades() {
        List<Integer> candidates = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7));
        Collections.shuffle(candidates);
        for (int i = 0; i < 2; ++i) {
            int id = candidates.get(i);
            rareTradeIds[i] = id;
            rareVariant[i] = 0;
            switch (id) {
                case 0 -> { rareInputAmounts[i] = randomBetween(2, 6); rareOutputAmounts[i] = randomBetween(4, 10); }
                case 1 -> { rareInputAmounts[i] = randomBetween(1, 4); rareOutputAmounts[i] = randomBetween(8, 15); }
                case 2 -> { rareInputAmounts[i] = 1; rareOutputAmounts[i] = randomBetween(48, 56); }
                case 3 -> { rareInputAmounts[i] = randomBetween(12, 24); rareOutputAmounts[i] = randomBetween(24, 48); }
                case 4 -> { rareInputAmounts[i] = randomBetween(30, 40); rareOutputAmounts[i] = 1; }
                case 5 -> { rareInputAmounts[i] = randomBetween(30, 40); rareOutputAmounts[i] = 1; }
                case 6 -> { rareInputAmounts[i] = randomBetween(20, 34); rareOutputAmounts[i] = randomBetween(24, 40); }
                case 7 -> { rareInputAmounts[i] = randomBetween(36, 52); rareOutputAmounts[i] = 1; rareVariant[i] = this.getRandom().nextBoolean() ? 0 : 1; }
            }
        }
    }

    private void addSavedRareTrade(MerchantOffers offers, int id, int input, int output, int variant) {
        switch (id) {
            case 0 -> this.addSingleCostTrade(offers, Items.ENDER_EYE, input, Items.EMERALD, output);
            case 1 -> this.addSingleCostTrade(offers, Items.DRAGON_BREATH, input, Items.EMERALD, output);
            case 2 -> this.addSingleCostTrade(offers, Items.SHULKER_SHELL, input, Items.EMERALD, output);
            case 3 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.LAPIS_LAZULI, output);
            case 4 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.CHORUS_FLOWER, output);
            case 5 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.ENDER_CHEST, output);
            case 6 -> this.addSingleCostTrade(offers, Items.EMERALD, input, Items.PAPER, output);
            // The saved output count is ignored for id 7; the template trade always yields one
            // item.
            case 7 -> {
                Item template = variant == 0
                    ? Items.EYE_ARMOR_TRIM_SMITHING_TEMPLATE
                    : Items.SPIRE_ARMOR_TRIM_SMITHING_TEMPLATE;
                this.addSingleCostTrade(offers, Items.EMERALD, input, template, 1);
            }
        }
    }

    /**
     * A saved book trade whose price is still valid but whose enchantment is no longer registered
     * keeps its price and rerolls only the book; if the pool is empty the tier is skipped instead
     * of regenerated. Any other invalid state rerolls the whole slot.
     */
    private void addEpicTrade(MerchantOffers offers)
    {
        if (this.getRandom().nextDouble() >= EnchanterConfig.EPIC.includeChance().get()) {
            return;
        }
        if (epicTradeId == 4 && epicInputAmount > 0 && epicOutputAmount > 0 &&
            !isSavedEnchantmentValid(epicBookEnchantment)) {
            this.selectEpicBook();
            if (epicBookEnchantment == null) return;
        } else if (!hasValidSavedEpicTrade()) {
            generateEpicTrade();
        }
        int count = getConfiguredTradeCount(EnchanterConfig.EPIC.minAmount().get(), EnchanterConfig.EPIC.maxAmount().get(), 1);
        // A configured count of 0 adds nothing, but the slot rolled above is still kept for
        // saving.
        if (count > 0 && hasValidSavedEpicTrade())
            addSavedEpicTrade(offers);
    }

    /**
     * Ids 0 to 7 are valid; id 4 also needs its book enchantment present in the registry, while
     * other ids ignore the book fields.
     */
    private boolean hasValidSavedEpicTrade() {
        if (epicTradeId < 0 || epicTradeId > 7) return false;
        if (epicInputAmount <= 0 || epicOutputAmount <= 0) return false;
        return epicTradeId != 4 || isSavedEnchantmentValid(epicBookEnchantment);
    }

    /**
     * Weighted roll over 1 to 100: ids 0 and 1 take 20 values each, id 2 takes 18, id 3 15, id 4
     * 12, id 5 8, id 6 4 and id 7 the last 3. For example, a roll of 74 lands on the book trade.
     */
    private void generateEpicTrade() {
        int roll = randomBetween(1, 100);
        if (roll <= 20) epicTradeId = 0;
        else if (roll <= 40) epicTradeId = 1;
        else if (roll <= 58) epicTradeId = 2;
        else if (roll <= 73) epicTradeId = 3;
        else if (roll <= 85) epicTradeId = 4;
        else if (roll <= 93) epicTradeId = 5;
        else if (roll <= 97) epicTradeId = 6;
        else epicTradeId = 7;
        // Book fields are cleared first, so a non-book trade never saves a stale enchantment.
        epicSecondInputAmount = 0;
        epicBookEnchantment = null;
        epicBookLevel = 0;
        switch (epicTradeId) {
            case 0 -> { epicInputAmount = randomBetween(12, 24); epicOutputAmount = 1; }
            case 1 -> { epicInputAmount = randomBetween(10, 20); epicOutputAmount = randomBetween(16, 32); }
            case 2 -> { epicInputAmount = randomBetween(24, 40); epicOutputAmount = 1; }
            case 3 -> { epicInputAmount = randomBetween(28, 44); epicOutputAmount = 1; }
            // With no enchantment available, the slot falls back to the crafting-table trade with
            // a fresh id-0 price, so this case still ends in a valid slot.
            case 4 -> { epicInputAmount = randomBetween(20, 40); epicSecondInputAmount = 1; epicOutputAmount = 1; this.selectEpicBook(); if (epicBookEnchantment == null) { epicTradeId = 0; epicInputAmount = randomBetween(12, 24); epicSecondInputAmount = 0; } }
            case 5 -> { epicInputAmount = randomBetween(40, 64); epicOutputAmount = 1; }
            // The first cost is capped at 64 and the rest goes to the second: a total of 100
            // becomes 64 plus 36, and 80 becomes 64 plus 16.
            case 6 -> { int total = randomBetween(80, 128); epicInputAmount = Math.min(64, total); epicSecondInputAmount = total - epicInputAmount; epicOutputAmount = 1; }
            case 7 -> { epicInputAmount = randomBetween(48, 64); epicSecondInputAmount = 1; epicOutputAmount = 1; }
        }
    }

    /**
     * Ids 0, 2, 3 and 5 always give one item whatever the saved output; only id 1 uses the saved
     * output count.
     */
    private void addSavedEpicTrade(MerchantOffers offers) {
        switch (epicTradeId) {
            case 0 -> this.addSingleCostTrade(offers, Items.EMERALD, epicInputAmount, Items.CRAFTING_TABLE, 1);
            case 1 -> this.addSingleCostTrade(offers, Items.EMERALD, epicInputAmount, Items.END_ROD, epicOutputAmount);
            case 2 -> this.addSingleCostTrade(offers, Items.EMERALD, epicInputAmount, Items.NAME_TAG, 1);
            case 3 -> this.addSingleCostTrade(offers, Items.EMERALD, epicInputAmount, Items.ENCHANTING_TABLE, 1);
            case 4 -> this.addSavedEpicBookTrade(offers);
            case 5 -> this.addSingleCostTrade(offers, Items.EMERALD, epicInputAmount, Items.END_CRYSTAL, 1);
            case 6 -> this.addTwoCostTrade(offers, Items.EMERALD, epicInputAmount, Items.EMERALD, epicSecondInputAmount, new ItemStack(Items.SHULKER_SHELL), 1);
            case 7 -> this.addTwoCostTrade(offers, Items.EMERALD, epicInputAmount, Items.NETHERITE_INGOT, 1, new ItemStack(Items.ELYTRA), 1);
        }
    }

    /**
     * Picks one discovered book uniformly and takes its epic level; with an empty pool both fields
     * stay cleared, and callers detect this through a null epicBookEnchantment.
     */
    private void selectEpicBook()
    {
        List<EnchantmentTradePool.Book> books = EnchantmentTradePool.discover(this.level().registryAccess());
        this.epicBookEnchantment = null;
        this.epicBookLevel = 0;
        if (!books.isEmpty()) {
            EnchantmentTradePool.Book book = books.get(this.getRandom().nextInt(books.size()));
            this.epicBookEnchantment = book.id();
            this.epicBookLevel = book.epicLevel();
        }
    }

    /**
     * Costs the rolled emeralds plus one plain book, and a missing enchantment adds no offer. An
     * invalid saved level is replaced by the enchantment's maximum level and written back to the
     * field, so the next save stores it.
     */
    private void addSavedEpicBookTrade(MerchantOffers offers)
    {
        Registry<Enchantment> lookup = this.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, this.epicBookEnchantment);
        lookup.get(key).ifPresent(enchantment -> {
            if (!TradeBookPolicy.validSavedLevel(this.epicBookLevel))
                this.epicBookLevel = enchantment.value().getMaxLevel();
            this.addTwoCostTrade(offers, Items.EMERALD, this.epicInputAmount, Items.BOOK, 1,
                EnchantmentTradePool.createBook(enchantment, this.epicBookLevel, false), 1);
        });
    }

    private void addEnchanterBookTrades(MerchantOffers offers)
    {
        if (this.getRandom().nextDouble() >= EnchanterConfig.LEGENDARY.includeChance().get()) {
            return;
        }
        // Repairs run before the count roll, so invalid slots are rerolled even when the count
        // comes out 0.
        this.ensureLegendaryBookSlots();
        int count = getConfiguredTradeCount(
            EnchanterConfig.LEGENDARY.minAmount().get(),
            EnchanterConfig.LEGENDARY.maxAmount().get(),
            2);
        int offersBefore = offers.size();
        if (count >= 1) this.addSavedLegendaryBook(offers, this.legendaryEnchantment1, this.legendaryLevel1);
        // Slot 2 is tried whenever fewer books than count were added, which also lets it stand in
        // for a rejected slot 1. With count 1 and slot 1 added, the difference is 1 and slot 2 is
        // skipped; with count 1 and slot 1 rejected, slot 2 is tried. A count of 0 adds neither.
        if (offers.size() - offersBefore < count) this.addSavedLegendaryBook(offers, this.legendaryEnchantment2, this.legendaryLevel2);
    }

    /**
     * Null, including a saved string that Identifier.tryParse rejected, counts as invalid.
     */
    private boolean isSavedEnchantmentValid(Identifier id) {
        if (id == null) return false;
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, id);
        return this.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key).isPresent();
    }

    private boolean validLegendarySlot(Identifier id, int level) {
        return TradeBookPolicy.validSavedLevel(level) && isSavedEnchantmentValid(id);
    }

    /**
     * Only invalid slots are rerolled, and only from books listing at least one legendary level.
     * Slot 1 avoids slot 2's enchantment only when slot 2 is valid, and slot 2 avoids whatever
     * slot 1 now holds, so a rerolled slot never matches the other. With no candidate left, a slot
     * becomes null with level 0 and adds no offer.
     */
    private void ensureLegendaryBookSlots()
    {
        boolean valid1 = validLegendarySlot(this.legendaryEnchantment1, this.legendaryLevel1);
        boolean valid2 = validLegendarySlot(this.legendaryEnchantment2, this.legendaryLevel2);
        if (valid1 && valid2) return;

        List<EnchantmentTradePool.Book> candidates = EnchantmentTradePool.discover(this.level().registryAccess()).stream()
            .filter(book -> !book.legendaryLevels().isEmpty()).toList();
        if (!valid1) {
            EnchantmentTradePool.Book choice = this.chooseLegendaryBook(candidates, valid2 ? this.legendaryEnchantment2 : null);
            this.legendaryEnchantment1 = choice == null ? null : choice.id();
            this.legendaryLevel1 = choice == null ? 0 : this.rollLegendaryLevel(choice);
        }
        if (!valid2) {
            EnchantmentTradePool.Book choice = this.chooseLegendaryBook(candidates, this.legendaryEnchantment1);
            this.legendaryEnchantment2 = choice == null ? null : choice.id();
            this.legendaryLevel2 = choice == null ? 0 : this.rollLegendaryLevel(choice);
        }
    }

    /**
     * A null other excludes nothing, because equals(null) is false for every id.
     */
    private EnchantmentTradePool.Book chooseLegendaryBook(List<EnchantmentTradePool.Book> candidates, Identifier other) {
        List<EnchantmentTradePool.Book> eligible = candidates.stream().filter(book -> !book.id().equals(other)).toList();
        return eligible.isEmpty() ? null : eligible.get(this.getRandom().nextInt(eligible.size()));
    }

    /**
     * Uniform over the book's listed levels; ensureLegendaryBookSlots filters out books with an
     * empty list, so nextInt gets a positive bound.
     */
    private int rollLegendaryLevel(EnchantmentTradePool.Book book) {
        List<Integer> levels = book.legendaryLevels();
        return levels.get(this.getRandom().nextInt(levels.size()));
    }

    /**
     * Each book costs three nether stars and a dragon head and allows a single trade, unlike the
     * twelve allowed by addSingleCostTrade.
     */
    private void addSavedLegendaryBook(MerchantOffers offers, Identifier enchantmentId, int level)
    {
        if (!validLegendarySlot(enchantmentId, level)) return;
        Registry<Enchantment> lookup = this.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, enchantmentId);
        lookup.get(key).ifPresent(enchantment -> offers.add(new GoblinMerchantOffer(
            new ItemCost(Items.NETHER_STAR, 3), Optional.of(new ItemCost(Items.DRAGON_HEAD, 1)),
            EnchantmentTradePool.createBook(enchantment, level, true), 1, 300, 0.0F)));
    }

    /**
     * Both limits are clamped to 0 through capacity and swapped if reversed, so the result always
     * lies within the slot arrays. For example, min 5, max -1 and capacity 2 clamp to 2 and 0,
     * swap to 0 and 2, then roll 0, 1 or 2.
     */
    private int getConfiguredTradeCount(int configuredMin, int configuredMax, int capacity)
    {
        int min = Math.max(0, Math.min(configuredMin, capacity));
        int max = Math.max(0, Math.min(configuredMax, capacity));
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }

        if (min == max) {
            return min;
        }

        return randomBetween(min, max);
    }

    /**
     * Inclusive of both ends: randomBetween(1, 2) returns 1 or 2.
     */
    private int randomBetween(int min, int max)
    {
        return min + this.getRandom().nextInt(max - min + 1);
    }

    /**
     * Only emerald-priced trades get a floor; for any item minimumResaleSafePrice does not list it
     * returns 0, and the rolled price stands.
     */
    private void addSingleCostTrade(MerchantOffers offers, Item inputItem, int inputAmount, Item outputItem, int outputAmount)
    {
        if (inputItem == Items.EMERALD) inputAmount = Math.max(inputAmount, minimumResaleSafePrice(outputItem, outputAmount));
        offers.add(new GoblinMerchantOffer(new ItemCost(inputItem, inputAmount), Optional.empty(), new ItemStack(outputItem, outputAmount), 12, 2, 0.0F));
    }

    /**
     * Each formula is the ceiling of amount times the most emeralds per item that any
     * item-for-emerald trade in this class can pay. For example, ender pearls use 2/3, from the
     * uncommon trade of 3 pearls for 2 emeralds, so 7 pearls cost at least (14 + 2) / 3 = 5
     * emeralds.
     */
    private static int minimumResaleSafePrice(Item item, int amount) {
        if (item == Items.POPPED_CHORUS_FRUIT) return (amount * 2 + 4) / 5;
        if (item == Items.CHORUS_FLOWER) return amount;
        if (item == Items.ENDER_PEARL) return (amount * 2 + 2) / 3;
        if (item == Items.BOOKSHELF) return amount;
        if (item == Items.END_STONE) return (amount + 23) / 24;
        if (item == Items.CHORUS_FRUIT) return (amount + 7) / 8;
        if (item == Items.LAPIS_LAZULI) return (amount + 11) / 12;
        if (item == Items.BOOK) return (amount + 3) / 4;
        return 0;
    }

    /**
     * Unlike addSingleCostTrade, this applies no price floor to either cost.
     */
    private void addTwoCostTrade(MerchantOffers offers, Item inputItem1, int inputAmount1, Item inputItem2, int inputAmount2, ItemStack output, int maxTrades)
    {
        offers.add(new GoblinMerchantOffer(new ItemCost(inputItem1, inputAmount1), Optional.of(new ItemCost(inputItem2, inputAmount2)), output, maxTrades, 10, 0.0F));
    }

    /**
     * Slots whose id is still negative are skipped, so an unrolled tier writes no keys and loads
     * back unrolled; keys number slots from 1. The epic book level is written only when valid, and
     * otherwise readAdditionalSaveData recovers it from the saved offers.
     */
    @Override
    public void addAdditionalSaveData(ValueOutput tag)
    {
        super.addAdditionalSaveData(tag);
        for (int i = 0; i < 3; ++i) {
            if (commonTradeIds[i] < 0) continue;
            int slot = i + 1;
            tag.putInt("EnchanterCommonTrade" + slot + "Id", commonTradeIds[i]);
            tag.putInt("EnchanterCommonTrade" + slot + "Input", commonInputAmounts[i]);
            tag.putInt("EnchanterCommonTrade" + slot + "Output", commonOutputAmounts[i]);
        }
        for (int i = 0; i < 2; ++i) {
            if (uncommonTradeIds[i] >= 0) {
                int slot = i + 1;
                tag.putInt("EnchanterUncommonTrade" + slot + "Id", uncommonTradeIds[i]);
                tag.putInt("EnchanterUncommonTrade" + slot + "Input", uncommonInputAmounts[i]);
                tag.putInt("EnchanterUncommonTrade" + slot + "Output", uncommonOutputAmounts[i]);
            }
            if (rareTradeIds[i] >= 0) {
                int slot = i + 1;
                tag.putInt("EnchanterRareTrade" + slot + "Id", rareTradeIds[i]);
                tag.putInt("EnchanterRareTrade" + slot + "Input", rareInputAmounts[i]);
                tag.putInt("EnchanterRareTrade" + slot + "Output", rareOutputAmounts[i]);
                tag.putInt("EnchanterRareTrade" + slot + "Variant", rareVariant[i]);
            }
        }
        if (epicTradeId >= 0) {
            tag.putInt("EnchanterEpicTradeId", epicTradeId);
            tag.putInt("EnchanterEpicInput", epicInputAmount);
            tag.putInt("EnchanterEpicOutput", epicOutputAmount);
            tag.putInt("EnchanterEpicSecondInput", epicSecondInputAmount);
            if (epicBookEnchantment != null) {
                tag.putString("EnchanterEpicBookEnchantment", epicBookEnchantment.toString());
                if (TradeBookPolicy.validSavedLevel(epicBookLevel)) tag.putInt("EnchanterEpicBookLevel", epicBookLevel);
            }
        }
        if (legendaryEnchantment1 != null) {
            tag.putString("EnchanterLegendaryEnchantment1", legendaryEnchantment1.toString());
            tag.putInt("EnchanterLegendaryLevel1", legendaryLevel1);
        }
        if (legendaryEnchantment2 != null) {
            tag.putString("EnchanterLegendaryEnchantment2", legendaryEnchantment2.toString());
            tag.putInt("EnchanterLegendaryLevel2", legendaryLevel2);
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput tag)
    {
        // Cleared before super.readAdditionalSaveData, so only changes accepted between here and
        // applySavedBookRecovery at the end are applied.
        pendingBookRecovery = List.of();
        super.readAdditionalSaveData(tag);
        // A slot loads only when all three of its keys exist; otherwise the fields keep their
        // current values, so the getIntOr defaults are never used for these keys.
        for (int i = 0; i < 3; ++i) {
            int slot = i + 1;
            String id = "EnchanterCommonTrade" + slot + "Id";
            String input = "EnchanterCommonTrade" + slot + "Input";
            String output = "EnchanterCommonTrade" + slot + "Output";
            if (tag.getInt(id).isPresent() && tag.getInt(input).isPresent() && tag.getInt(output).isPresent()) {
                commonTradeIds[i] = tag.getIntOr(id, 0);
                commonInputAmounts[i] = tag.getIntOr(input, 0);
                commonOutputAmounts[i] = tag.getIntOr(output, 0);
            }
        }
        for (int i = 0; i < 2; ++i) {
            int slot = i + 1;
            String uncommonId = "EnchanterUncommonTrade" + slot + "Id";
            String uncommonInput = "EnchanterUncommonTrade" + slot + "Input";
            String uncommonOutput = "EnchanterUncommonTrade" + slot + "Output";
            if (tag.getInt(uncommonId).isPresent() && tag.getInt(uncommonInput).isPresent() && tag.getInt(uncommonOutput).isPresent()) {
                uncommonTradeIds[i] = tag.getIntOr(uncommonId, 0);
                uncommonInputAmounts[i] = tag.getIntOr(uncommonInput, 0);
                uncommonOutputAmounts[i] = tag.getIntOr(uncommonOutput, 0);
            }
            String rareId = "EnchanterRareTrade" + slot + "Id";
            String rareInput = "EnchanterRareTrade" + slot + "Input";
            String rareOutput = "EnchanterRareTrade" + slot + "Output";
            String rareVariantKey = "EnchanterRareTrade" + slot + "Variant";
            if (tag.getInt(rareId).isPresent() && tag.getInt(rareInput).isPresent() && tag.getInt(rareOutput).isPresent()) {
                rareTradeIds[i] = tag.getIntOr(rareId, 0);
                rareInputAmounts[i] = tag.getIntOr(rareInput, 0);
                rareOutputAmounts[i] = tag.getIntOr(rareOutput, 0);
                // The variant key is optional and leaves the current value when absent.
                if (tag.getInt(rareVariantKey).isPresent()) {
                    rareVariant[i] = tag.getIntOr(rareVariantKey, 0);
                }
            }
        }
        // Only the epic id key is required; missing price or book-level keys load as 0, which the
        // validity checks treat as unset.
        if (tag.getInt("EnchanterEpicTradeId").isPresent()) {
            epicTradeId = tag.getIntOr("EnchanterEpicTradeId", 0);
            epicInputAmount = tag.getIntOr("EnchanterEpicInput", 0);
            epicOutputAmount = tag.getIntOr("EnchanterEpicOutput", 0);
            epicSecondInputAmount = tag.getIntOr("EnchanterEpicSecondInput", 0);
            epicBookLevel = tag.getIntOr("EnchanterEpicBookLevel", 0);
            if (tag.getString("EnchanterEpicBookEnchantment").isPresent()) {
                // tryParse yields null for a malformed id, which the registry checks then treat as
                // missing.
                epicBookEnchantment = Identifier.tryParse(tag.getStringOr("EnchanterEpicBookEnchantment", ""));
            }
        }
        // A missing or invalid book level is recovered from the saved offer list: the first recipe
        // paying emeralds plus a book for an enchanted book that stores this enchantment at a
        // valid level supplies it.
        if (epicTradeId == 4 && epicBookEnchantment != null && !TradeBookPolicy.validSavedLevel(epicBookLevel)) {
            for (ValueInput recipe : tag.childOrEmpty("Offers").childrenListOrEmpty("Recipes")) {
                if (!recipe.childOrEmpty("buy").getStringOr("id", "").equals("minecraft:emerald") ||
                    !recipe.childOrEmpty("buyB").getStringOr("id", "").equals("minecraft:book")) continue;
                ValueInput result = recipe.childOrEmpty("sell");
                if (!result.getStringOr("id", "").equals("minecraft:enchanted_book")) continue;
                int savedLevel = result.childOrEmpty("components").childOrEmpty("minecraft:stored_enchantments")
                    .getIntOr(epicBookEnchantment.toString(), 0);
                if (TradeBookPolicy.validSavedLevel(savedLevel)) {
                    epicBookLevel = savedLevel;
                    break;
                }
            }
        }
        // Legendary levels load even when invalid; ensureLegendaryBookSlots rerolls such slots
        // later.
        if (tag.getString("EnchanterLegendaryEnchantment1").isPresent()) {
            legendaryEnchantment1 = Identifier.tryParse(tag.getStringOr("EnchanterLegendaryEnchantment1", ""));
            legendaryLevel1 = tag.getIntOr("EnchanterLegendaryLevel1", 0);
        }
        if (tag.getString("EnchanterLegendaryEnchantment2").isPresent()) {
            legendaryEnchantment2 = Identifier.tryParse(tag.getStringOr("EnchanterLegendaryEnchantment2", ""));
            legendaryLevel2 = tag.getIntOr("EnchanterLegendaryLevel2", 0);
        }
        // Runs last because it compares queued replacements against the ids just loaded.
        applySavedBookRecovery();
    }

    /**
     * Restock delay, retaliation and grunt interval are read from the config on every call, not
     * cached.
     */
    protected int getMaxRestockDelay()
    {
        return EnchanterConfig.RESTOCK_DELAY.get();
    }

    public boolean canAttackBack()
    {
        return EnchanterConfig.CAN_ATTACK_BACK.get();
    }

    public int getAmbientSoundInterval()
    {
        return EnchanterConfig.GRUNT_NOISE_INTERVAL.get();
    }

    @Override
    public ItemStack getFavouriteFood()
    {
        // Chorus fruit is passed to GoblinFavouriteFoods.resolve as the default alongside the
        // configured food.
        return GoblinFavouriteFoods.resolve(EnchanterConfig.ENCHANTER_FAVOURITE_FOOD, Items.CHORUS_FRUIT);
    }
}
