/*
 * Builds the list of enchanted books the goblin can trade from the live enchantment registry.
 * discover runs each registered enchantment through eligibility: not a curse, has supported items,
 * not blacklisted, and either in the vanilla list or modded while config allows it. It then
 * describes each one with its max level and legendary levels and sorts by id. describe takes
 * legendary levels from a config override or from vanilla-list membership, or else it serializes
 * the enchantment's effects to JSON and probes any vanilla level-based formulas for change past
 * the max. allowedLegendaryLevels repeats this for one held enchantment, and createBook builds the
 * plain or marked book stack.
 */
package com.velnono.enchantergoblin.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.mojang.serialization.JsonOps;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.LevelBasedValue;

/** Dynamic helpers for the Enchanter Goblin trade list. */
public final class EnchantmentTradePool {
    private EnchantmentTradePool() {}

    /** A trade book: its enchantment, native max level and allowed legendary levels. */
    public record Book(Holder.Reference<Enchantment> enchantment, int epicLevel, List<Integer> legendaryLevels) {
        /**
         * Registry identifier of the enchantment, also used as the sort key in discover.
         */
        public Identifier id() { return enchantment.key().identifier(); }
    }

    /**
     * Returns an empty list when the access has no enchantment registry. Books whose max level
     * falls outside 1..255 are dropped after describing.
     */
    public static List<Book> discover(RegistryAccess access) {
        Optional<Registry<Enchantment>> registry = access.lookup(Registries.ENCHANTMENT);
        if (registry.isEmpty()) return List.of();

        // Config is sampled once per discovery.
        boolean includeModded = EnchanterConfig.DISCOVER_MODDED_ENCHANTMENTS.get();
        String blacklist = EnchanterConfig.ENCHANTMENT_BLACKLIST.get();
        String overrides = EnchanterConfig.LEGENDARY_LEVEL_OVERRIDES.get();

        // Sorting by id string removes any dependence on registry iteration order, so an equal
        // registry and config give an equal list order.
        return registry.get().listElements()
                .filter(holder -> eligible(holder, includeModded, blacklist))
                .map(holder -> describe(access, holder, overrides))
                .filter(book -> TradeBookPolicy.validSavedLevel(book.epicLevel()))
                .sorted(Comparator.comparing(book -> book.id().toString()))
                .toList();
    }

    /**
     * Resolves the allowed legendary levels for one enchantment holder from the current registry and config.
     */
    public static List<Integer> allowedLegendaryLevels(RegistryAccess access,
            Holder<Enchantment> enchantment) {
        // Direct holders without a key yield no levels. The key is looked up again in this access,
        // so a holder from elsewhere maps to this registry's entry.
        Optional<ResourceKey<Enchantment>> key = enchantment.unwrapKey();
        if (key.isEmpty()) return List.of();
        Optional<Holder.Reference<Enchantment>> current = access.lookup(Registries.ENCHANTMENT)
                .flatMap(registry -> registry.get(key.get()));
        if (current.isEmpty()) return List.of();
        Holder.Reference<Enchantment> holder = current.get();
        // Eligibility is checked again here, so a blacklisted or excluded enchantment gets no
        // legendary levels even when a book for it already exists.
        if (!eligible(holder, EnchanterConfig.DISCOVER_MODDED_ENCHANTMENTS.get(),
                EnchanterConfig.ENCHANTMENT_BLACKLIST.get()))
            return List.of();
        return describe(access, holder, EnchanterConfig.LEGENDARY_LEVEL_OVERRIDES.get()).legendaryLevels();
    }

    private static boolean eligible(Holder.Reference<Enchantment> holder, boolean includeModded,
            String blacklist) {
        // Vanilla means listed in VANILLA_BOOKS, and modded means any namespace other than
        // minecraft. A minecraft enchantment outside the list is therefore neither, and is never
        // eligible.
        return TradeBookPolicy.eligible(holder.is(EnchantmentTags.CURSE),
                holder.value().definition().supportedItems().size() > 0, includeModded,
                VANILLA_BOOKS.contains(holder.key()),
                !holder.key().identifier().getNamespace().equals("minecraft"),
                TradeBookPolicy.blacklisted(holder.key().identifier().toString(), blacklist));
    }

    private static Book describe(RegistryAccess access, Holder.Reference<Enchantment> holder,
            String overrides) {
        // The epic level is the enchantment's own max level; legendary levels sit one or two above
        // it.
        int epicLevel = holder.value().getMaxLevel();
        boolean vanilla = VANILLA_BOOKS.contains(holder.key());
        int override = TradeBookPolicy.override(holder.key().identifier().toString(), overrides);
        int scaling = 0;
        // Effects are probed only when neither the vanilla list nor an override decides, and only
        // for max levels from 2 to 254. Outside that range legendaryLevels offers nothing to
        // non-vanilla entries anyway.
        if (!vanilla && override < 0 && epicLevel > 1 && epicLevel < TradeBookPolicy.MAX_BOOK_LEVEL) {
            try {
                // The effects map is encoded to JSON with registry-aware ops. A failed encode
                // leaves scaling at 0, which allows no legendary level.
                scaling = EnchantmentEffectComponents.CODEC
                        .encodeStart(access.createSerializationContext(JsonOps.INSTANCE),
                                holder.value().effects())
                        .result().map(effects -> scalingMask(effects, epicLevel, 0)).orElse(0);
            } catch (RuntimeException ignored) {
                // A modded codec that cannot be serialized proves nothing about scaling.
            }
        }
        // Bit 1 of the mask allows max+1 and bit 2 allows max+2, ORed over every formula found.
        // Example: max 3 with a formula giving 1, 2, 2 at levels 3, 4, 5 gives mask 1 and levels
        // [4].
        return new Book(holder, epicLevel, TradeBookPolicy.legendaryLevels(epicLevel, vanilla,
                override, (scaling & 1) != 0, (scaling & 2) != 0));
    }

    /** Vanilla level-based formula types that can be evaluated per level. */
    private static final Set<String> VANILLA_FORMULAS = Set.of("linear", "clamped", "fraction", "levels_squared", "exponent", "lookup", "constant");

    /** JSON fields skipped when searching effects for scaling formulas. */
    private static final Set<String> NON_EFFECT_FIELDS = Set.of(
            "requirements", "condition", "conditions", "predicate", "predicates");

    /** Detects registry-backed formulas that vary strictly after Epic. Malformed data classifies to an empty mask. */
    private static int scalingMask(JsonElement value, int epicLevel, int depth) {
        // Nesting deeper than 40 levels counts as no scaling, which bounds the recursion; null
        // values contribute nothing.
        if (depth > 40 || value == null || value.isJsonNull()) return 0;
        // Masks from array elements are ORed, so one scaling formula anywhere in a list is enough.
        if (value.isJsonArray()) {
            int mask = 0;
            for (JsonElement child : value.getAsJsonArray()) {
                mask |= scalingMask(child, epicLevel, depth + 1);
            }
            return mask;
        }
        // Strings, numbers and booleans carry no formula.
        if (!value.isJsonObject()) return 0;
        JsonObject object = value.getAsJsonObject();

        JsonElement type = object.get("type");
        // An object whose type names a minecraft formula in VANILLA_FORMULAS is parsed whole as a
        // LevelBasedValue and evaluated at max, max+1 and max+2. Its fields are not searched
        // further, and a failed parse counts as 0.
        if (type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isString()) {
            Identifier formula = Identifier.tryParse(type.getAsString());
            if (formula != null && formula.getNamespace().equals("minecraft") && VANILLA_FORMULAS.contains(formula.getPath())) {
                return LevelBasedValue.CODEC.parse(JsonOps.INSTANCE, object).result()
                        .map(parsed -> TradeBookPolicy.scalingMask(epicLevel, parsed::calculate)).orElse(0);
            }
        }

        // Any other object is searched field by field. Condition-like fields such as requirements
        // are skipped, so level checks inside predicates do not count as scaling.
        int mask = 0;
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            if (NON_EFFECT_FIELDS.contains(field.getKey())) continue;
            mask |= scalingMask(field.getValue(), epicLevel, depth + 1);
        }
        return mask;
    }

    /**
     * Builds a one-item enchanted book that stores only the given enchantment at the given level.
     * Legendary books also get the marker and lore from LegendaryBooks.mark.
     */
    public static ItemStack createBook(Holder<Enchantment> enchantment, int level, boolean legendary) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Starting from EMPTY ensures this enchantment is the only one stored.
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(enchantment, level);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        // Marking runs after the stored enchantments are set; mark changes only custom data and
        // lore.
        if (legendary) LegendaryBooks.mark(book);
        return book;
    }

    // Vanilla enchantments that may be offered as trade books.
    private static final Set<ResourceKey<Enchantment>> VANILLA_BOOKS = Set.of(Enchantments.BANE_OF_ARTHROPODS, Enchantments.BLAST_PROTECTION, Enchantments.BREACH, Enchantments.DENSITY, Enchantments.DEPTH_STRIDER, Enchantments.EFFICIENCY, Enchantments.FEATHER_FALLING, Enchantments.FIRE_ASPECT, Enchantments.FIRE_PROTECTION, Enchantments.FORTUNE, Enchantments.FROST_WALKER, Enchantments.IMPALING, Enchantments.KNOCKBACK, Enchantments.LOOTING, Enchantments.LOYALTY, Enchantments.LUCK_OF_THE_SEA, Enchantments.LUNGE, Enchantments.LURE, Enchantments.PIERCING, Enchantments.POWER, Enchantments.PROJECTILE_PROTECTION, Enchantments.PROTECTION, Enchantments.PUNCH, Enchantments.QUICK_CHARGE, Enchantments.RESPIRATION, Enchantments.RIPTIDE, Enchantments.SHARPNESS, Enchantments.SMITE, Enchantments.SOUL_SPEED, Enchantments.SWIFT_SNEAK, Enchantments.SWEEPING_EDGE, Enchantments.THORNS, Enchantments.UNBREAKING, Enchantments.WIND_BURST);
}
