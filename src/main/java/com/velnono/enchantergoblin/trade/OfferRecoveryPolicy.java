/*
 * Pure rules that SavedEnchanterOffers uses while rebuilding saved trades. tier classifies a raw
 * recipe as an epic or legendary book slot. choose draws a same-tier replacement enchantment from
 * the candidate list. savedRarity validates a stored rarity array entry.
 */
package com.velnono.enchantergoblin.trade;

import com.velnono.enchantergoblin.enchantment.TradeBookPolicy;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntUnaryOperator;

/**
 * Rules for recovering the two fixed custom book-offer shapes (epic and legendary) from saved data,
 * and for reading the stored rarity of every other slot.
 */
public final class OfferRecoveryPolicy {
    /**
     * These equal TradeRarity.EPIC.id and TradeRarity.LEGENDARY.id, so a tier can be stored
     * directly as a rarity id. Zero means the recipe is not a book slot.
     */
    public static final int EPIC = 4;
    public static final int LEGENDARY = 5;

    private OfferRecoveryPolicy() {
    }

    /**
     * A replacement enchantment: its id, its epic level and its possible legendary levels.
     */
    public record Candidate(String id, int epicLevel, List<Integer> legendaryLevels) {
    }

    public record Replacement(String id, int level) {
    }

    /**
     * The sold item must be an enchanted book holding exactly one enchantment. Emerald plus book
     * gives EPIC, nether star plus dragon head gives LEGENDARY, and any other pair gives 0.
     */
    public static int tier(String buyA, String buyB, String stored, int enchantmentCount) {
        if (!"minecraft:enchanted_book".equals(stored) || enchantmentCount != 1) {
            return 0;
        }
        if ("minecraft:emerald".equals(buyA) && "minecraft:book".equals(buyB)) {
            return EPIC;
        }
        if ("minecraft:nether_star".equals(buyA) && "minecraft:dragon_head".equals(buyB)) {
            return LEGENDARY;
        }
        return 0;
    }

    /** Picks a replacement of exactly the requested rarity tier. */
    public static Optional<Replacement> choose(int tier, List<Candidate> candidates,
                                               Set<String> reservedLegendaryIds,
                                               IntUnaryOperator randomIndex) {
        if (tier != EPIC && tier != LEGENDARY) {
            return Optional.empty();
        }

        // Epic needs only a valid epic level. Legendary also needs that valid epic level, an id
        // not already reserved, and at least one valid legendary level above the epic one.
        List<Candidate> eligible = candidates.stream()
                .filter(candidate -> tier == EPIC
                        ? TradeBookPolicy.validSavedLevel(candidate.epicLevel())
                        : TradeBookPolicy.validSavedLevel(candidate.epicLevel())
                        && !reservedLegendaryIds.contains(candidate.id()) && !legendaryLevels(candidate).isEmpty())
                .toList();
        if (eligible.isEmpty()) {
            return Optional.empty();
        }

        // randomIndex receives a size and must return an index from 0 to size - 1. A legendary
        // choice draws twice: once for the enchantment and once for its level.
        Candidate selected = eligible.get(randomIndex.applyAsInt(eligible.size()));
        if (tier == EPIC) {
            return Optional.of(new Replacement(selected.id(), selected.epicLevel()));
        }

        List<Integer> levels = legendaryLevels(selected);
        return Optional.of(new Replacement(selected.id(), levels.get(randomIndex.applyAsInt(levels.size()))));
    }

    /**
     * Example: epic level 3 with levels [2, 4, 5] keeps [4, 5].
     */
    private static List<Integer> legendaryLevels(Candidate candidate) {
        return candidate.legendaryLevels().stream()
                .filter(level -> TradeBookPolicy.validSavedLevel(level) && level > candidate.epicLevel())
                .toList();
    }

    /**
     * Accepts only a correctly-sized rarity array; anything else yields an unknown rarity.
     */
    public static int savedRarity(int[] saved, int originalOfferCount, int offerIndex) {
        // Example: saved [1, 3, 9] with count 3 and index 2 reads 9, which lies outside 1..5 and
        // becomes UNKNOWN. A two-element array with count 3 is UNKNOWN for every index.
        if (saved.length != originalOfferCount || offerIndex < 0 || offerIndex >= originalOfferCount) {
            return TradeRarity.UNKNOWN.id;
        }
        int rarity = saved[offerIndex];
        return rarity >= TradeRarity.COMMON.id && rarity <= TradeRarity.LEGENDARY.id
                ? rarity : TradeRarity.UNKNOWN.id;
    }
}
