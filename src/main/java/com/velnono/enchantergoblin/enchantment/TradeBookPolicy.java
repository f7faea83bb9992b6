package com.velnono.enchantergoblin.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntToDoubleFunction;

/** Pure trade-book eligibility policy shared by dynamic discovery and anvil checks. */
public final class TradeBookPolicy {
    /** Highest enchantment level a trade book may store. */
    public static final int MAX_BOOK_LEVEL = 255;

    private TradeBookPolicy() {}

    /** True when the enchantment may be offered as a trade book. */
    public static boolean eligible(boolean curse, boolean hasSupportedItems, boolean includeModded,
            boolean vanilla, boolean modded, boolean blacklisted) {
        // Curses and enchantments with no supported items are never offered. A blacklist entry
        // excludes even vanilla books.
        return !curse && hasSupportedItems && !blacklisted && (vanilla || modded && includeModded);
    }

    /** Exact comma-separated blacklist, with one optional namespace-wildcard suffix. */
    public static boolean blacklisted(String id, String rawBlacklist) {
        // Example: "minecraft:sharpness, examplemod:*" matches that exact id and any id starting
        // "examplemod:". Empty entries are trimmed to "" and never match a non-empty id.
        for (String raw : rawBlacklist.split(",")) {
            String pattern = raw.trim();
            if (pattern.equals(id)) return true;
            if (pattern.endsWith(":*") && id.startsWith(pattern.substring(0, pattern.length() - 1)))
                return true;
        }
        return false;
    }

    /** Last valid "id=0..2" entry for the id; malformed, missing, or out-of-range overrides give -1. */
    public static int override(String id, String rawOverrides) {
        // Example: "a:b=1, a:b=x, a:b=2" gives 2; "a:b=3" alone gives -1. Both sides of the key
        // are compared after trimming.
        int result = -1;
        for (String raw : rawOverrides.split(",")) {
            int equals = raw.indexOf('=');
            if (equals < 0 || !raw.substring(0, equals).trim().equals(id)) continue;
            try {
                int value = Integer.parseInt(raw.substring(equals + 1).trim());
                if (value >= 0 && value <= 2) result = value;
            } catch (NumberFormatException ignored) {
                // Keep the previous valid value or the -1 default.
            }
        }
        return result;
    }

    /** Up to two levels above the native max that may be offered as legendary books. */
    public static List<Integer> legendaryLevels(int epicLevel, boolean vanilla, int override,
            boolean scaledAtPlusOne, boolean scaledAtPlusTwo) {
        // A native max outside 1..254 gets no legendary levels.
        if (epicLevel < 1 || epicLevel >= MAX_BOOK_LEVEL) return List.of();
        List<Integer> result = new ArrayList<>(2);
        for (int offset = 1; offset <= 2 && epicLevel + offset <= MAX_BOOK_LEVEL; offset++) {
            // Override n permits the first n offsets, whatever the vanilla or scaling flags.
            // Without an override, a max of 1 gets none, vanilla gets both, and modded gets an
            // offset only where its formula changes.
            boolean allowed = override >= 0
                    ? offset <= override
                    : epicLevel > 1 && (vanilla
                            || (offset == 1 ? scaledAtPlusOne : scaledAtPlusTwo));
            if (allowed) result.add(epicLevel + offset);
        }
        // Example: vanilla max 5 with no override gives [6, 7].
        return List.copyOf(result);
    }

    /**
     * True when all three values are finite and the next value differs from both earlier ones.
     */
    public static boolean distinctFinite(float previous, float current, float next) {
        // NaN and infinities fail isFinite.
        return Float.isFinite(previous) && Float.isFinite(current) && Float.isFinite(next)
                && next != previous && next != current;
    }

    /** Bit 1: the formula changes at max + 1; bit 2: it changes again at max + 2. */
    public static int scalingMask(int epicLevel, IntToDoubleFunction formula) {
        if (epicLevel < 1 || epicLevel >= MAX_BOOK_LEVEL) return 0;
        float previous = (float) formula.applyAsDouble(epicLevel);
        float current = (float) formula.applyAsDouble(epicLevel + 1);
        // Passing previous twice makes bit 1 require only that max + 1 differs from max. Bit 2
        // also requires max + 2 to differ from max + 1. Example: linear gives 3; constant gives 0.
        int mask = distinctFinite(previous, previous, current) ? 1 : 0;
        // This guard keeps max + 2 within 255.
        if (epicLevel <= MAX_BOOK_LEVEL - 2
                && distinctFinite(previous, current, (float) formula.applyAsDouble(epicLevel + 2))) {
            mask |= 2;
        }
        return mask;
    }

    /** True when the level lies within the storable book range. */
    public static boolean validSavedLevel(int level) {
        return level > 0 && level <= MAX_BOOK_LEVEL;
    }
}
