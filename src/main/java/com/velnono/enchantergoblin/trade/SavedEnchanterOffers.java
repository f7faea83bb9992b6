/*
 * Repairs a goblin's saved trades when an epic or legendary book names an enchantment that is no
 * longer registered. A first pass records the book in every recipe slot. If no book is missing it
 * returns empty, and nothing is rewritten. A second pass decodes each recipe, rewrites missing
 * books with a same-tier replacement from OfferRecoveryPolicy.choose, and drops slots it cannot
 * replace or decode. It returns the surviving offers, a rarity array aligned with them, and a
 * record of every swap or omission.
 */
package com.velnono.enchantergoblin.trade;

import com.velnono.enchantergoblin.enchantment.EnchantmentTradePool;
import com.velnono.enchantergoblin.enchantment.TradeBookPolicy;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.storage.ValueInput;

import org.slf4j.Logger;

public final class SavedEnchanterOffers {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String STORED = "minecraft:stored_enchantments";

    private SavedEnchanterOffers() {
    }

    /**
     * An omitted book has a null replacement and level 0.
     */
    public record BookChange(int tier, Identifier previous, Identifier replacement, int level) {
    }

    /**
     * offers and rarities share order and length; changes lists the swaps and omissions.
     */
    public record Recovery(MerchantOffers offers, int[] rarities, List<BookChange> changes) {
    }

    private record SavedBook(int tier, Identifier id, boolean missing) {
    }

    public static Optional<Recovery> recover(ValueInput input, RegistryAccess registryAccess,
                                             RandomSource random) {
        Optional<Registry<Enchantment>> enchantmentRegistry =
                registryAccess.lookup(Registries.ENCHANTMENT);
        if (enchantmentRegistry.isEmpty()) {
            return Optional.empty();
        }

        Optional<CompoundTag> storedOffers = input.read("Offers", CompoundTag.CODEC);
        if (storedOffers.isEmpty()) {
            return Optional.empty();
        }
        Optional<ListTag> recipeList = storedOffers.get().getList("Recipes");
        if (recipeList.isEmpty()) {
            return Optional.empty();
        }
        ListTag recipes = recipeList.get();

        // Record the epic/legendary book offered at every saved slot and whether its enchantment still exists.
        List<SavedBook> savedBooks = new ArrayList<>(recipes.size());
        // Legendary ids already present. The set also grows as replacements are chosen, so no two
        // legendary slots end up with the same enchantment.
        Set<String> reservedLegendary = new HashSet<>();
        boolean repairNeeded = false;
        for (int index = 0; index < recipes.size(); index++) {
            // Malformed entries read as empty tags, which classify as tier 0 and get a null book.
            CompoundTag recipe = recipes.getCompoundOrEmpty(index);
            CompoundTag sell = recipe.getCompoundOrEmpty("sell");
            CompoundTag stored = sell.getCompoundOrEmpty("components").getCompoundOrEmpty(STORED);
            int tier = OfferRecoveryPolicy.tier(
                    recipe.getCompoundOrEmpty("buy").getStringOr("id", ""),
                    recipe.getCompoundOrEmpty("buyB").getStringOr("id", ""),
                    sell.getStringOr("id", ""), stored.size());
            SavedBook book = null;
            if (tier != 0) {
                // A nonzero tier requires exactly one stored entry, so this key is that book's
                // enchantment.
                String rawId = stored.keySet().iterator().next();
                Identifier enchantmentId = Identifier.tryParse(rawId);
                // An unparseable id or an invalid level leaves the book null, so the slot is
                // decoded unchanged later.
                if (enchantmentId != null && TradeBookPolicy.validSavedLevel(stored.getIntOr(rawId, 0))) {
                    boolean missing = enchantmentRegistry.get()
                            .get(ResourceKey.create(Registries.ENCHANTMENT, enchantmentId)).isEmpty();
                    book = new SavedBook(tier, enchantmentId, missing);
                    if (missing) {
                        repairNeeded = true;
                    } else if (tier == OfferRecoveryPolicy.LEGENDARY) {
                        reservedLegendary.add(enchantmentId.toString());
                    }
                }
            }
            // A null is added too, so savedBooks stays indexed like recipes.
            savedBooks.add(book);
        }
        if (!repairNeeded) {
            return Optional.empty();
        }

        List<OfferRecoveryPolicy.Candidate> candidates;
        // If discovery fails, the candidate list is empty and every missing book is omitted
        // instead of replaced.
        try {
            candidates = EnchantmentTradePool.discover(registryAccess).stream()
                    .map(book -> new OfferRecoveryPolicy.Candidate(
                            book.id().toString(), book.epicLevel(), book.legendaryLevels()))
                    .toList();
        } catch (RuntimeException exception) {
            LOGGER.warn("Enchanter Goblin could not discover replacement enchantments; invalid book slots will be omitted",
                    exception);
            candidates = List.of();
        }

        // The codec needs registry-aware ops to resolve enchantment references inside offers.
        RegistryOps<Tag> operations = registryAccess.createSerializationContext(NbtOps.INSTANCE);
        // When no array was saved, its length never matches the recipe count, so every slot reads
        // as UNKNOWN.
        int[] savedRarities = input.getIntArray("EnchanterGoblinTradeRarities").orElseGet(() -> new int[0]);
        // Filled only for offers that are kept, which keeps it index-aligned with recovered.
        List<Integer> nextRarities = new ArrayList<>();
        List<BookChange> changes = new ArrayList<>();
        MerchantOffers recovered = new MerchantOffers();
        for (int index = 0; index < recipes.size(); index++) {
            Optional<CompoundTag> recipeTag = recipes.getCompound(index);
            if (recipeTag.isEmpty()) {
                LOGGER.warn("Skipping malformed Enchanter Goblin saved offer at index {}", index);
                continue;
            }
            CompoundTag recipe = recipeTag.get();
            SavedBook book = savedBooks.get(index);
            OfferRecoveryPolicy.Replacement replacement = null;
            if (book != null && book.missing()) {
                Optional<OfferRecoveryPolicy.Replacement> selected = OfferRecoveryPolicy.choose(
                        book.tier(), candidates, reservedLegendary, random::nextInt);
                if (selected.isEmpty()) {
                    changes.add(new BookChange(book.tier(), book.id(), null, 0));
                    LOGGER.warn("Omitted unavailable Enchanter Goblin book {}: no eligible replacement in the same rarity", book.id());
                    continue;
                }
                replacement = selected.get();
                // Edits go to a copy, so the input tags stay unchanged. The new stored map holds
                // only the replacement.
                recipe = recipe.copy();
                CompoundTag components = recipe.getCompoundOrEmpty("sell").getCompoundOrEmpty("components");
                CompoundTag sole = new CompoundTag();
                sole.putInt(replacement.id(), replacement.level());
                components.put(STORED, sole);
            }

            Optional<MerchantOffer> offer;
            try {
                int slot = index;
                // resultOrPartial logs the codec error and may still return a partially decoded
                // offer.
                offer = MerchantOffer.CODEC.parse(operations, recipe)
                        .resultOrPartial(error -> LOGGER.warn("Enchanter Goblin saved offer {}: {}", slot, error));
            } catch (RuntimeException exception) {
                LOGGER.warn("Could not decode Enchanter Goblin saved offer at index {}", index, exception);
                offer = Optional.empty();
            }
            // Rejects a failed decode, an empty result, or an enchanted book left with no stored
            // enchantments.
            if (offer.isEmpty() || offer.get().getResult().isEmpty()
                    || offer.get().getResult().is(Items.ENCHANTED_BOOK)
                    && offer.get().getResult().getOrDefault(
                    DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()) {
                if (book != null && book.missing()) {
                    changes.add(new BookChange(book.tier(), book.id(), null, 0));
                }
                LOGGER.warn("Skipped unreadable Enchanter Goblin saved offer at index {}", index);
                continue;
            }

            recovered.add(offer.get());
            // The lookup uses the original recipe index and count, not the kept count, so it lines
            // up with the saved array.
            int rarity = OfferRecoveryPolicy.savedRarity(savedRarities, recipes.size(), index);
            // A book slot overrides the saved value when that value is unknown, or when its book
            // was replaced.
            if (book != null && (rarity == TradeRarity.UNKNOWN.id || replacement != null)) {
                // Epic and legendary rarity is determined by the book slot's shape.
                rarity = book.tier();
            }
            nextRarities.add(rarity);
            if (replacement != null) {
                Identifier replacementId = Identifier.tryParse(replacement.id());
                changes.add(new BookChange(book.tier(), book.id(), replacementId, replacement.level()));
                // Reserving the new legendary id makes later missing legendary slots choose a
                // different enchantment.
                if (book.tier() == OfferRecoveryPolicy.LEGENDARY) {
                    reservedLegendary.add(replacement.id());
                }
                LOGGER.info("Recovered one Enchanter Goblin book {} -> {} level {} (offer index {})",
                        book.id(), replacement.id(), replacement.level(), index);
            }
        }
        return Optional.of(new Recovery(recovered, nextRarities.stream().mapToInt(Integer::intValue).toArray(), List.copyOf(changes)));
    }
}
