/*
 * Pure boolean rules for anvil limit checks. They take counts, durabilities and flags that were
 * already read from stacks, so the rules hold no game state.
 */
package com.velnono.enchantergoblin.enchantment;

public final class AnvilLimitPolicy {
    private AnvilLimitPolicy() {}

    public static boolean genuineEquipment(int count, int nativeDurability, int actualDurability,
            boolean ownedModifiers, boolean tunedLore) {
        return count == 1 && nativeDurability > 0 && actualDurability > 0
                && (ownedModifiers || tunedLore && actualDurability > nativeDurability);
    }

    /**
     * Example: enabled, left 1 and right 3 with rightMustBeSingle fails, while right 1 with
     * legendaryBase passes.
     */
    public static boolean mayBypass(boolean enabled, int leftCount, int rightCount, boolean rightMustBeSingle,
            boolean tunedBase, boolean legendaryBase, boolean acceptedLegendaryBook) {
        return enabled && leftCount == 1 && rightCount >= 1 && (!rightMustBeSingle || rightCount == 1)
                && (tunedBase || legendaryBase || acceptedLegendaryBook);
    }
}
