/*
 * Checks that goblin trades survive a save and load done the way a level does it. The enchanter's
 * offers are compared through their JSON encoding. The tests also cover rebuilding offers from the
 * saved trade slots alone and replacing or dropping books whose enchantment is missing. Goblin
 * Traders' goblins are checked for their rarities and offer terms. The last test calls
 * OfferRecoveryPolicy's pure helpers. The config is reset after each test.
 */
package com.velnono.enchantergoblin.trade;

import static com.velnono.enchantergoblin.trade.OfferRecoveryPolicy.choose;
import static com.velnono.enchantergoblin.trade.OfferRecoveryPolicy.savedRarity;
import static com.velnono.enchantergoblin.trade.OfferRecoveryPolicy.tier;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnono.enchantergoblin.Fixtures;
import com.velnono.enchantergoblin.TestWorld;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;
import com.velnono.enchantergoblin.trade.OfferRecoveryPolicy.Candidate;
import com.velnono.enchantergoblin.trade.OfferRecoveryPolicy.Replacement;
import com.velnono.enchantergoblin.enchantment.LegendaryBooks;
import com.mojang.serialization.JsonOps;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;
import com.mrcrayfish.goblintraders.trades.GoblinMerchantOffer;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Goblins saved with Entity.saveWithoutId and read back with Entity.load, as a level does. */
class SavedOffersTest {
    private final TestWorld world = new TestWorld();
    private final EntityType<EnchanterGoblinTrader> enchanter = ModEntities.ENCHANTER_GOBLIN_TRADER.get();

    @AfterEach
    void defaults() {
        Fixtures.config("");
    }

    private static CompoundTag save(Entity goblin) {
        CompoundTag tag = new CompoundTag();
        // Writes the entity's data without its type id into a new compound tag.
        goblin.saveWithoutId(new ValueOutput(tag, goblin.registryAccess()));
        return tag;
    }

    private <T extends Entity> T load(EntityType<T> type, CompoundTag tag) {
        // Creates the entity with the LOAD spawn reason before reading the tag into it, as a level
        // does.
        T goblin = type.create(world.end, EntitySpawnReason.LOAD);
        goblin.load(new ValueInput(tag, world.server.registryAccess()));
        return goblin;
    }

    private String json(MerchantOffers offers) {
        // Offers are compared as encoded JSON strings, so every encoded field must match.
        return MerchantOffers.CODEC.encodeStart(world.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), offers)
                .getOrThrow().toString();
    }

    private EnchanterGoblinTrader spawn(TestWorld in) {
        return enchanter.spawn(in.end, new BlockPos(3, 61, 0), EntitySpawnReason.EVENT);
    }

    /** The saved offers and rarities come back, and the saved trade slots alone rebuild the same offers. */
    @Test
    void enchanterKeepsOffersAndTradeSlots() {
        Fixtures.tiers(1.0, 3, 3);
        EnchanterGoblinTrader goblin = spawn(world);
        String offers = json(goblin.getOffers());
        CompoundTag tag = save(goblin);
        EnchanterGoblinTrader loaded = load(enchanter, tag);
        assertEquals(offers, json(loaded.getOffers()));
        assertArrayEquals(Fixtures.rarities(goblin), Fixtures.rarities(loaded));
        // Without "Offers" the loader must rebuild the same offers from the trade slot fields
        // alone.
        tag.remove("Offers");
        assertEquals(offers, json(load(enchanter, tag).getOffers()));
    }

    /**
     * Books of an enchantment the loading server lacks become another book of their tier, which
     * the trade slots then hold; with no candidate left they are dropped with their rarities.
     */
    @Test
    void booksOfMissingEnchantmentsAreReplacedOrDropped() {
        TestWorld modded = new TestWorld();
        // Only this world has surge, so books saved from it refer to an enchantment the default
        // world lacks.
        Fixtures.enchantment(modded, "surge", 3, LevelBasedValue.perLevel(1.0F, 1.0F));
        Fixtures.tiers(1.0, 3, 3);
        // Blacklisting every vanilla id leaves surge as the only eligible enchantment.
        EnchanterConfig.ENCHANTMENT_BLACKLIST.set("minecraft:*");
        // The epic trade is a book in about one enchanter of eight.
        EnchanterGoblinTrader goblin = Stream.generate(() -> spawn(modded)).limit(1000)
                .filter(g -> g.getOffers().stream().anyMatch(offer -> offer.getCostB().is(Items.BOOK))).findFirst().orElseThrow();
        CompoundTag tag = save(goblin);
        // Rarity 5 appears only once, since surge is the only eligible enchantment.
        int[] rarities = {1, 1, 1, 2, 2, 3, 3, 4, 5};
        assertArrayEquals(rarities, Fixtures.rarities(goblin));

        EnchanterConfig.ENCHANTMENT_BLACKLIST.set("");
        // Loads into the default world with the blacklist cleared, so vanilla books can replace
        // surge. Replacements keep the offers at indexes 7 and 8 and keep the rarities.
        EnchanterGoblinTrader replaced = load(enchanter, tag);
        assertArrayEquals(rarities, Fixtures.rarities(replaced));
        MerchantOffers offers = replaced.getOffers();
        ItemStack epic = offers.get(7).getResult(), legendary = offers.get(8).getResult();
        CompoundTag slots = save(replaced);
        assertTrue(stored(epic).startsWith("minecraft:"));
        // The saved trade slots name the replacement enchantments rather than surge.
        assertEquals(stored(epic), slots.getStringOr("EnchanterEpicBookEnchantment", ""));
        assertEquals(stored(legendary), slots.getStringOr("EnchanterLegendaryEnchantment1", ""));
        assertTrue(LegendaryBooks.isLegendary(legendary));

        EnchanterConfig.ENCHANTMENT_BLACKLIST.set("minecraft:*");
        // With every vanilla id blacklisted again no candidate remains, so the last two offers and
        // their rarities are dropped and the legendary slot is not saved.
        EnchanterGoblinTrader dropped = load(enchanter, tag);
        assertArrayEquals(new int[] {1, 1, 1, 2, 2, 3, 3}, Fixtures.rarities(dropped));
        assertFalse(save(dropped).contains("EnchanterLegendaryEnchantment1"));
    }

    private static String stored(ItemStack book) {
        ItemEnchantments enchantments = book.get(DataComponents.STORED_ENCHANTMENTS);
        // Returns the id of the book's first stored enchantment.
        return enchantments.keySet().iterator().next().unwrapKey().orElseThrow().identifier().toString();
    }

    /**
     * Goblin Traders' goblins keep each trade set's rarity through a save, unless the saved array
     * does not match the offers; copied offers keep xp, demand, reward flag and special price.
     */
    @Test
    void goblinTradersOffersKeepRaritiesAndTerms() {
        for (EntityType<? extends AbstractGoblinEntity> type : List.of(com.mrcrayfish.goblintraders.core.ModEntities.GOBLIN_TRADER.get(),
                com.mrcrayfish.goblintraders.core.ModEntities.VEIN_GOBLIN_TRADER.get())) {
            AbstractGoblinEntity goblin = type.spawn(world.end, new BlockPos(3, 61, 0), EntitySpawnReason.EVENT);
            assertArrayEquals(new int[] {1, 2, 3, 4, 5}, Fixtures.rarities(goblin));
            // Replaces the first offer with one whose uses, xp, demand, reward flag and special
            // price differ from usual values, so the checks after loading show each one surviving.
            goblin.getOffers().set(0, new MerchantOffer(new ItemCost(Items.APPLE, 4), Optional.empty(), new ItemStack(Items.EMERALD),
                    1, 8, false, -2, 7, 0.05F, 9));
            CompoundTag tag = save(goblin);
            AbstractGoblinEntity loaded = load(type, tag);
            assertArrayEquals(new int[] {1, 2, 3, 4, 5}, Fixtures.rarities(loaded));
            // The loaded offer must come back as a GoblinMerchantOffer holding the same xp 9,
            // demand 7, reward flag false and special price −2.
            MerchantOffer copy = assertInstanceOf(GoblinMerchantOffer.class, loaded.getOffers().getFirst());
            assertEquals(List.of(9, 7, false, -2), List.of(copy.getXp(), copy.getDemand(), copy.shouldRewardExp(), copy.getSpecialPriceDiff()));

            // A four-entry array for five trade sets does not match, so every loaded rarity is 0.
            tag.put("EnchanterGoblinTradeRarities", new IntArrayTag(new int[] {1, 2, 3, 4}));
            assertArrayEquals(new int[5], Fixtures.rarities(load(type, tag)));
        }
    }

    @Test
    void recoveryPolicyRules() {
        String emerald = "minecraft:emerald", book = "minecraft:book", enchanted = "minecraft:enchanted_book";
        // A trade is epic only when it is emerald plus book for one enchanted book, and legendary
        // when it is nether star plus dragon head for one. A count of 2, a missing second cost or
        // a plain book result gives 0.
        assertEquals(OfferRecoveryPolicy.EPIC, tier(emerald, book, enchanted, 1));
        assertEquals(OfferRecoveryPolicy.LEGENDARY, tier("minecraft:nether_star", "minecraft:dragon_head", enchanted, 1));
        assertEquals(0, tier(emerald, book, enchanted, 2));
        assertEquals(0, tier(emerald, "", enchanted, 1));
        assertEquals(0, tier(emerald, book, book, 1));

        // Each candidate holds an id, a maximum level and its allowed legendary levels. a:bad,
        // with maximum 0, is never chosen in the cases below.
        List<Candidate> candidates = List.of(new Candidate("a:one", 1, List.of()),
                new Candidate("a:max", 3, List.of(3, 4, 5)), new Candidate("a:bad", 0, List.of(1, 2)),
                new Candidate("a:taken", 2, List.of(3)));
        IntUnaryOperator first = size -> 0, last = size -> size - 1;
        // Tier 3 books are not replaced at all.
        assertEquals(Optional.empty(), choose(3, candidates, Set.of(), last));
        // An epic book takes the picked candidate at its maximum: the first is a:one at 1, the
        // last a:taken at 2.
        assertEquals(Optional.of(new Replacement("a:one", 1)), choose(4, candidates, Set.of(), first));
        assertEquals(Optional.of(new Replacement("a:taken", 2)), choose(4, candidates, Set.of(), last));
        // Legendary: a free id with a level above its maximum; levels at the maximum are not legendary.
        assertEquals(Optional.of(new Replacement("a:max", 4)), choose(5, candidates, Set.of("a:taken"), first));
        assertEquals(Optional.of(new Replacement("a:taken", 3)), choose(5, candidates, Set.of("a:max"), last));
        assertEquals(Optional.empty(), choose(5, candidates, Set.of("a:max", "a:taken"), last));

        // A saved rarity is used only when the array length matches the offer count. Values
        // outside 1 to 5, such as 6, give 0.
        int[] saved = {1, 5, 6, 0};
        assertEquals(5, savedRarity(saved, 4, 1));
        assertEquals(0, savedRarity(saved, 4, 2));
        assertEquals(0, savedRarity(saved, 5, 1));
    }
}
