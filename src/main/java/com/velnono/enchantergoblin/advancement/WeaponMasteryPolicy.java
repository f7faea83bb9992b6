package com.velnono.enchantergoblin.advancement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.ToIntFunction;

/** Registry-free checks for weapon mastery. */
public final class WeaponMasteryPolicy {
    private WeaponMasteryPolicy() { }

    /**
     * True when the present enchantments reach their required levels, are mutually compatible,
     * and no supported enchantment could still be added without a conflict.
     */
    public static <T> boolean maximized(final List<T> supported,
            final ToIntFunction<T> level,
            final ToIntFunction<T> required,
            final BiPredicate<T, T> compatible) {
        // The same maxing rule as in equipment, over plain values. An empty supported list is
        // never maximized.
        if (supported.isEmpty()) {
            return false;
        }
        final List<T> selected = new ArrayList<>();
        for (final T enchantment : supported) {
            final int actual = level.applyAsInt(enchantment);
            if (actual <= 0) {
                continue;
            }
            if (actual < required.applyAsInt(enchantment)) {
                return false;
            }
            for (final T previous : selected) {
                if (!compatible.test(enchantment, previous)) {
                    return false;
                }
            }
            selected.add(enchantment);
        }
        // With no enchantment present at all, the weapon is not maximized.
        if (selected.isEmpty()) {
            return false;
        }
        // For example, with Sharpness present, an absent Smite that conflicts with it is not
        // required.
        for (final T enchantment : supported) {
            if (!selected.contains(enchantment) && selected.stream()
                    .noneMatch(other -> !compatible.test(enchantment, other))) {
                return false;
            }
        }
        return true;
    }

    /** Checks the weapon id, its tier and that its durability is at least ten times the native one. */
    public static boolean validIdentity(final String expectedId, final String actualId,
            final String tier, final int schema, final int nativeDurability,
            final int maxDamage, final boolean correctItem, final boolean hasRequiredAttributes) {
        // The 10L makes the product long, so a large nativeDurability cannot overflow. For
        // example, native 2031 needs maxDamage ≥ 20310. A mace needs tier "mythical"; any other id
        // needs "legendary".
        return correctItem && hasRequiredAttributes
                && schema >= 1 && nativeDurability > 0 && maxDamage >= nativeDurability * 10L
                && expectedId.equals(actualId)
                && ("mace".equals(expectedId) ? "mythical" : "legendary").equals(tier);
    }
}
