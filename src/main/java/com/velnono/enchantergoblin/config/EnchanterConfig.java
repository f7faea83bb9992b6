/*
 * Declares every setting of the mod on one shared ModConfigSpec builder and ends by building SPEC
 * from it. Static fields and static blocks run top to bottom, so each static block pops the
 * section before it and pushes the next, and the fields that follow define their keys inside that
 * section: trades, spawning, despawning, behaviour, enchantments, anvil and display. The tier and
 * despawning helpers and the SpawnSettings constructor each push a subsection and pop it again,
 * leaving the builder where they found it. Fields keep the value handles, and callers read them
 * with get() once SPEC is loaded.
 */
package com.velnono.enchantergoblin.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's settings, saved as enchantergoblin-entities.toml. Callers read each value with get()
 * when they use it, so nothing is cached here.
 */
public final class EnchanterConfig {
    /** Delays and intervals are in ticks; this cap is 50 in-game days. */
    private static final int MAX_TICKS = 1_200_000;

    /**
     * Every define below shares this builder, and its current section decides where each key
     * lands, so moving a field across a static block moves its key into another section. It must
     * stay above all of them because static initialisers run in textual order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Only static settings live here, so the class is never instantiated.
     */
    private EnchanterConfig() {
    }

    /**
     * One trade tier. The enchanter rolls includeChance first; on success it offers between
     * minAmount and maxAmount trades, clamped to the tier's slots (3, 2, 2, 1 and 2).
     */
    public record TradeTier(ModConfigSpec.DoubleValue includeChance, ModConfigSpec.IntValue minAmount,
                            ModConfigSpec.IntValue maxAmount) {
    }

    /** Where one kind of goblin spawns around a player, and how many may gather there. */
    public static final class SpawnSettings {
        /**
         * Each handle sits in the subsection the constructor pushes, so keys read like
         * spawning.enchanter.minDistance.
         */
        private final ModConfigSpec.IntValue minDistance;
        private final ModConfigSpec.IntValue maxDistance;
        private final ModConfigSpec.IntValue populationRadius;
        private final ModConfigSpec.IntValue populationLimit;

        /** The defaults keep the Goblin Traders spawner's own ring of 5 to 16 blocks. */
        private SpawnSettings(String name) {
            // This push and the pop at the end must pair up; an unmatched push would nest every
            // later key, such as the next kind's section, inside this one.
            BUILDER.push(name);
            minDistance = BUILDER.comment("Blocks from the player inside which no goblin is placed; keep it below maxDistance.")
                    .defineInRange("minDistance", 5, 0, 128);
            maxDistance = BUILDER.comment("Largest offset from the player, in blocks, on each horizontal axis.")
                    .defineInRange("maxDistance", 16, 1, 128);
            populationRadius = BUILDER.comment("Blocks around a spawn position searched for goblins of this type.")
                    .defineInRange("populationRadius", 64, 1, 256);
            // SpawnPopulation.isAtLimit tests count >= limit, so with 0 even an area with no
            // goblins counts as full; with the default 1, one living goblin of the type fills it.
            populationLimit = BUILDER.comment("Goblins of this type within that radius that make the area full; 0 stops spawning.")
                    .defineInRange("populationLimit", 1, 0, 64);
            BUILDER.pop();
        }

        /**
         * Each getter calls get() on every use, so a reloaded file takes effect without new
         * SpawnSettings objects.
         */
        public int minDistance() {
            return minDistance.get();
        }

        public int maxDistance() {
            return maxDistance.get();
        }

        public int populationRadius() {
            return populationRadius.get();
        }

        public int populationLimit() {
            return populationLimit.get();
        }
    }

    /** When one kind of goblin is removed once its despawn delay has run out. */
    public record DespawnSettings(ModConfigSpec.BooleanValue enabled, ModConfigSpec.BooleanValue named,
                                  ModConfigSpec.BooleanValue traded, ModConfigSpec.DoubleValue distance) {
    }

    static {
        // Opens the first section; until the next static block every define lands under trades.
        BUILDER.comment("The enchanter's trades, in the order it fills its offers.").push("trades");
    }
    /**
     * Arguments are name, include chance, fewest and most trades, and slots, the upper bound of
     * both counts; common is always offered with 2 or 3 trades, while legendary defaults to one
     * trade but accepts up to 2.
     */
    public static final TradeTier COMMON = tier("common", 1.0, 2, 3, 3);
    public static final TradeTier UNCOMMON = tier("uncommon", 0.8, 1, 2, 2);
    public static final TradeTier RARE = tier("rare", 0.5, 1, 2, 2);
    public static final TradeTier EPIC = tier("epic", 0.3, 1, 1, 1);
    public static final TradeTier LEGENDARY = tier("legendary", 0.2, 1, 1, 2);
    /**
     * 24000 ticks is one in-game day, and MAX_TICKS is fifty of them; -1 is the only negative
     * value this range accepts.
     */
    public static final ModConfigSpec.IntValue RESTOCK_DELAY = BUILDER
            .comment("Ticks until the enchanter restocks its trades; -1 turns restocking off.")
            .defineInRange("restockDelay", 24000, -1, MAX_TICKS);
    public static final ModConfigSpec.BooleanValue DISCOVER_MODDED_ENCHANTMENTS = BUILDER
            .comment("Offer books of other mods' enchantments as well as vanilla ones.")
            .define("discoverModdedEnchantments", true);
    /**
     * Kept as one string rather than a TOML list, so the spec checks only its type; the comma and
     * namespace:* format is parsed wherever the value is read.
     */
    public static final ModConfigSpec.ConfigValue<String> ENCHANTMENT_BLACKLIST = BUILDER
            .comment("Comma-separated enchantment ids never offered; \"namespace:*\" blocks a whole mod.")
            .define("enchantmentBlacklist", "");
    /**
     * Passing two strings to comment() writes them as two comment lines in the file. Example
     * entry: minecraft:sharpness=1 asks for one level above that enchantment's maximum.
     */
    public static final ModConfigSpec.ConfigValue<String> LEGENDARY_LEVEL_OVERRIDES = BUILDER
            .comment("Comma-separated \"id=n\" entries: n (0 to 2) legendary levels above the maximum for that",
                    "enchantment, in place of the levels worked out from its effects.")
            .define("legendaryLevelOverrides", "");

    static {
        // pop() returns the builder, so one chain closes trades, adds the section comment and
        // opens spawning.
        BUILDER.pop().comment("When and where the enchanter appears in the End.").push("spawning");
    }
    /**
     * Both spawn timers accept no less than 1 tick; the default 12000 ticks is half an in-game
     * day.
     */
    public static final ModConfigSpec.IntValue SPAWN_DELAY = BUILDER
            .comment("Ticks after the server starts before the first spawn attempt.")
            .defineInRange("spawnDelay", 12000, 1, MAX_TICKS);
    public static final ModConfigSpec.IntValue SPAWN_INTERVAL = BUILDER
            .comment("Ticks between later spawn attempts.")
            .defineInRange("spawnInterval", 12000, 1, MAX_TICKS);
    /**
     * A whole percent; the default 25 lets about one attempt in four spawn.
     */
    public static final ModConfigSpec.IntValue SPAWN_CHANCE = BUILDER
            .comment("Percent chance that an attempt spawns an enchanter; 0 never, 100 always.")
            .defineInRange("spawnChance", 25, 0, 100);
    // The default band covers the End's whole height, 0 to 255.
    public static final ModConfigSpec.IntValue MIN_SPAWN_LEVEL = BUILDER
            .comment("Lowest y at which the enchanter may spawn.")
            .defineInRange("minSpawnLevel", 0, -64, 320);
    public static final ModConfigSpec.IntValue MAX_SPAWN_LEVEL = BUILDER
            .comment("Highest y at which the enchanter may spawn.")
            .defineInRange("maxSpawnLevel", 255, -64, 320);
    public static final ModConfigSpec.IntValue ENCHANTER_DESPAWN_DELAY = BUILDER
            .comment("Ticks a spawned enchanter stays before it may despawn.")
            .defineInRange("enchanterDespawnDelay", 24000, 1, MAX_TICKS);
    /**
     * Built here, while spawning is open, so their keys become spawning.enchanter, spawning.goblin
     * and spawning.vein; their order here is their order in the file.
     */
    public static final SpawnSettings ENCHANTER_SPAWNING = new SpawnSettings("enchanter");
    public static final SpawnSettings GOBLIN_SPAWNING = new SpawnSettings("goblin");
    public static final SpawnSettings VEIN_SPAWNING = new SpawnSettings("vein");

    static {
        // SpawnSettings pops its own subsection, so this pop closes spawning itself.
        BUILDER.pop().comment("Despawning of goblins whose despawn delay has run out.").push("despawning");
    }
    /**
     * Each call adds one subsection, such as despawning.vein, with its four keys.
     */
    public static final DespawnSettings ENCHANTER_DESPAWNING = despawning("enchanter");
    public static final DespawnSettings GOBLIN_DESPAWNING = despawning("goblin");
    public static final DespawnSettings VEIN_DESPAWNING = despawning("vein");

    static {
        BUILDER.pop().comment("How goblins behave.").push("behaviour");
    }
    public static final ModConfigSpec.BooleanValue CAN_ATTACK_BACK = BUILDER
            .comment("The enchanter strikes back when hit.")
            .define("canAttackBack", true);
    /**
     * 80 ticks is four seconds at 20 ticks a second.
     */
    public static final ModConfigSpec.IntValue GRUNT_NOISE_INTERVAL = BUILDER
            .comment("Ticks between the enchanter's grunts.")
            .defineInRange("gruntNoiseInterval", 80, 1, MAX_TICKS);
    // An unknown or inedible item falls back to the food named in each default.
    public static final ModConfigSpec.ConfigValue<String> ENCHANTER_FAVOURITE_FOOD = BUILDER
            .comment("Item id of the enchanter's favourite food.")
            .define("enchanterFavouriteFood", "minecraft:chorus_fruit");
    public static final ModConfigSpec.ConfigValue<String> GOBLIN_FAVOURITE_FOOD = BUILDER
            .comment("Item id of the goblin trader's favourite food.")
            .define("goblinFavouriteFood", "minecraft:apple");
    public static final ModConfigSpec.ConfigValue<String> VEIN_FAVOURITE_FOOD = BUILDER
            .comment("Item id of the vein goblin trader's favourite food.")
            .define("veinFavouriteFood", "minecraft:carrot");

    static {
        BUILDER.pop().comment("Enchantment effects beyond vanilla limits.").push("enchantments");
    }
    public static final ModConfigSpec.BooleanValue EXPANDED_PROTECTION = BUILDER
            .comment("Protection past the vanilla cap of 20 points keeps reducing damage.")
            .define("expandedProtection", true);
    public static final ModConfigSpec.BooleanValue EXPANDED_FEATHER_FALLING = BUILDER
            .comment("Feather Falling past the vanilla cap keeps reducing fall damage.")
            .define("expandedFeatherFalling", true);
    public static final ModConfigSpec.BooleanValue EXPANDED_DEPTH_STRIDER = BUILDER
            .comment("Depth Strider IV and V speed up movement in water beyond level III.")
            .define("expandedDepthStrider", true);
    public static final ModConfigSpec.BooleanValue SAFE_QUICK_CHARGE = BUILDER
            .comment("Quick Charge V and above leave a crossbow a charge time of 2 ticks instead of none.")
            .define("safeQuickCharge", true);
    public static final ModConfigSpec.BooleanValue EXPANDED_MINERS_FERVOR = BUILDER
            .comment("Apothic Enchanting's Miner's Fervor above its maximum keeps raising break speed.")
            .define("expandedMinersFervor", true);
    /**
     * Of the maxima below, only attack damage defaults to vanilla's own value, 2048; armor and
     * toughness default to 100.
     */
    public static final ModConfigSpec.BooleanValue EXPANDED_ATTRIBUTE_LIMITS = BUILDER
            .comment("Raise the attribute maxima below; a maximum already higher is kept.")
            .define("expandedAttributeLimits", true);
    /**
     * With 100 armor a fifth is 20 points, exactly the bound CombatRulesArmorLimitMixin keeps the
     * armor floor at; a higher maximum is held at that bound by the mixin.
     */
    public static final ModConfigSpec.DoubleValue MAXIMUM_ARMOR = BUILDER
            .comment("Maximum armor (vanilla 30).")
            .defineInRange("maximumArmor", 100.0, 0.0, 1024.0);
    public static final ModConfigSpec.DoubleValue MAXIMUM_ARMOR_TOUGHNESS = BUILDER
            .comment("Maximum armor toughness (vanilla 20).")
            .defineInRange("maximumArmorToughness", 100.0, 0.0, 1024.0);
    public static final ModConfigSpec.DoubleValue MAXIMUM_ATTACK_DAMAGE = BUILDER
            .comment("Maximum attack damage (vanilla 2048).")
            .defineInRange("maximumAttackDamage", 2048.0, 0.0, 1_000_000.0);

    static {
        BUILDER.pop().comment("Anvil rules.").push("anvil");
    }
    public static final ModConfigSpec.BooleanValue EXTENDED_TUNED_ANVIL = BUILDER
            .comment("Goblin-tuned gear and legendary books may pass the anvil's usual limits.")
            .define("extendedTunedAnvil", true);
    public static final ModConfigSpec.BooleanValue LEGENDARY_BOOK_COMBINING = BUILDER
            .comment("Two equal legendary books combine into one a level higher.")
            .define("legendaryBookCombining", true);

    static {
        BUILDER.pop().comment("What the client shows.").push("display");
    }
    public static final ModConfigSpec.BooleanValue SHOW_RESTOCK_COUNTDOWN = BUILDER
            .comment("Show the time until restock in the trading screen.")
            .define("showRestockCountdown", true);
    public static final ModConfigSpec.BooleanValue SHOW_TRADE_RARITY = BUILDER
            .comment("Mark each trade with its rarity colour.")
            .define("showTradeRarity", true);
    public static final ModConfigSpec.BooleanValue SHOW_REMAINING_TRADE_USES = BUILDER
            .comment("Show how many uses each trade has left.")
            .define("showRemainingTradeUses", true);
    public static final ModConfigSpec.BooleanValue COMPACT_GOBLIN_TUNED_TOOLTIP = BUILDER
            .comment("Leave the bonus lines out of goblin-tuned gear's tooltip; wins over showGoblinTunedBonuses.")
            .define("compactGoblinTunedTooltip", false);
    public static final ModConfigSpec.BooleanValue SHOW_GOBLIN_TUNED_BONUSES = BUILDER
            .comment("List goblin-tuned gear's attribute bonuses in its tooltip.")
            .define("showGoblinTunedBonuses", true);

    /**
     * This pop closes display and returns to the root; build() comes after every define so each
     * key is part of the spec that Fixtures.config loads files into.
     */
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    /**
     * Push and pop keep the builder at the trades level between calls; slots caps both counts, so
     * common gets minAmount 2 and maxAmount 3, each in 0 to 3.
     */
    private static TradeTier tier(String name, double chance, int min, int max, int slots) {
        BUILDER.push(name);
        // Arguments are evaluated left to right, so the keys are defined, and written, in the
        // order includeChance, minAmount, maxAmount.
        TradeTier tier = new TradeTier(
                BUILDER.comment("Chance, 0 to 1, that this tier is offered at all.")
                        .defineInRange("includeChance", chance, 0.0, 1.0),
                BUILDER.comment("Fewest trades of this tier.").defineInRange("minAmount", min, 0, slots),
                BUILDER.comment("Most trades of this tier.").defineInRange("maxAmount", max, 0, slots));
        // Without this pop the next tier would nest inside this one, as trades.common.uncommon.
        BUILDER.pop();
        return tier;
    }

    /** By default a goblin is removed once no player is within 64 blocks; named goblins stay. */
    private static DespawnSettings despawning(String name) {
        BUILDER.push(name);
        // Record arguments run in order, giving enabled, named, traded and distance under
        // despawning.<name>.
        DespawnSettings settings = new DespawnSettings(
                BUILDER.comment("Remove the goblin when no player is near; off keeps it.").define("enabled", true),
                BUILDER.comment("Keep goblins with a name tag.").define("named", true),
                BUILDER.comment("Keep goblins that have traded with a player.").define("traded", false),
                BUILDER.comment("Blocks to the nearest player beyond which the goblin is removed.")
                        .defineInRange("distance", 64.0, 0.0, 1024.0));
        // Pops back to despawning so the next kind's subsection is a sibling of this one.
        BUILDER.pop();
        return settings;
    }
}
