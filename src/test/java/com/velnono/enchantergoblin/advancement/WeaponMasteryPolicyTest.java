/*
 * Checks WeaponMasteryPolicy's two rules with plain strings and numbers, without a world.
 * maximized is given lambdas for the current level, the required level and compatibility.
 * validIdentity is run through single changes from a passing bow case.
 */
package com.velnono.enchantergoblin.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WeaponMasteryPolicyTest {
    /** Sharpness and Smite exclude each other; each is required at 5, Looting at 3. */
    private static boolean maximized(List<String> supported, Map<String, Integer> levels) {
        // Missing levels read as 0. The compatibility lambda rejects an enchantment paired with
        // itself and the sharpness and smite pair in either order.
        return WeaponMasteryPolicy.maximized(supported, e -> levels.getOrDefault(e, 0), e -> e.equals("looting") ? 3 : 5,
                (a, b) -> !a.equals(b) && !(a + b).matches("sharpnesssmite|smitesharpness"));
    }

    @Test
    void masteryRules() {
        List<String> sword = List.of("sharpness", "smite", "looting");
        // Sharpness 5 with Looting 3 passes; Smite is not needed because Sharpness excludes it.
        assertEquals(true, maximized(sword, Map.of("sharpness", 5, "looting", 3)));
        assertEquals(false, maximized(sword, Map.of("sharpness", 4, "looting", 3)));
        // Holding both exclusive enchantments fails even at their maximum levels.
        assertEquals(false, maximized(sword, Map.of("sharpness", 5, "smite", 5, "looting", 3)));
        assertEquals(false, maximized(sword, Map.of("sharpness", 5)));
        assertEquals(false, maximized(sword, Map.of()));
        // An empty supported list is never maximized.
        assertEquals(false, maximized(List.of(), Map.of()));

        // The bow passes at legendary with 3840, ten times 384. The mace needs mythical, and
        // legendary fails it.
        assertEquals(true, WeaponMasteryPolicy.validIdentity("bow", "bow", "legendary", 1, 384, 3840, true, true));
        assertEquals(true, WeaponMasteryPolicy.validIdentity("mace", "mace", "mythical", 1, 500, 5000, true, true));
        assertEquals(false, WeaponMasteryPolicy.validIdentity("mace", "mace", "legendary", 1, 500, 5000, true, true));
        // Each following case changes one argument from the passing bow: 3839 is one short of ten
        // times, shears differs from bow, a zero count, and a false last flag.
        assertEquals(false, WeaponMasteryPolicy.validIdentity("bow", "bow", "legendary", 1, 384, 3839, true, true));
        assertEquals(false, WeaponMasteryPolicy.validIdentity("bow", "shears", "legendary", 1, 384, 3840, true, true));
        assertEquals(false, WeaponMasteryPolicy.validIdentity("bow", "bow", "legendary", 0, 384, 3840, true, true));
        assertEquals(false, WeaponMasteryPolicy.validIdentity("bow", "bow", "legendary", 1, 384, 3840, true, false));
        // Ten times a large native durability does not overflow into a pass.
        assertEquals(false, WeaponMasteryPolicy.validIdentity("bow", "bow", "legendary", 1, Integer.MAX_VALUE, Integer.MAX_VALUE, true, true));
    }
}
