/*
 * Anvil arithmetic for legendary books. Two equal legendary levels combine one step higher, and
 * the other helpers keep caps and source levels.
 */
package com.velnono.enchantergoblin.enchantment;

import java.util.List;

public final class LegendaryBookRules {
    private LegendaryBookRules() {}

    /**
     * Returns the upgraded level, or 0 for no upgrade. Example: nativeMax 5 with allowed [6, 7]
     * and both sides at 6 gives 7; both at 7 gives 0, because 7 - 5 is not below 2.
     */
    public static int nextLevel(boolean enabled, int nativeMax, int leftLevel, int rightLevel,
            List<Integer> allowedLevels) {
        if (enabled && nativeMax >= 1 && leftLevel == rightLevel && leftLevel > nativeMax
                && leftLevel < TradeBookPolicy.MAX_BOOK_LEVEL && leftLevel - nativeMax < 2
                && allowedLevels.contains(leftLevel) && allowedLevels.contains(leftLevel + 1)) {
            return leftLevel + 1;
        }
        return 0;
    }

    public static int existingCap(int originalCap, int leftTunedLevel, int rightTunedLevel) {
        return Math.max(originalCap, Math.max(leftTunedLevel, rightTunedLevel));
    }

    /**
     * True only when an above-native, storable source level comes through unchanged.
     */
    public static boolean retainsSourceLevel(int nativeMax, int sourceLevel, int resultLevel) {
        return sourceLevel > nativeMax && TradeBookPolicy.validSavedLevel(sourceLevel)
                && resultLevel == sourceLevel;
    }
}
