package com.velnono.enchantergoblin.enchantment;

/** Enchantment effect rules for levels above the vanilla maximums. */
public final class ExpandedEnchantmentRules {
    public static final float VANILLA_PROTECTION_CAP = 20.0f;
    private ExpandedEnchantmentRules() {}

    /**
     * Each general protection level above 20 adds 0.3125, up to 4 levels, for a cap of 21.25.
     * Feather Falling V or VI raises the cap to 21.25 or 22.5. The larger cap wins; the two do not
     * add.
     */
    public static float protectionCap(int generalProtectionLevels, int featherFallingLevel,
            boolean generalProtection, boolean featherFalling) {
        float cap = VANILLA_PROTECTION_CAP;
        if (generalProtection && generalProtectionLevels > 20) {
            cap += Math.min(4, generalProtectionLevels - 20) * 0.3125f;
        }
        if (featherFalling && featherFallingLevel > 4) {
            cap = Math.max(cap, VANILLA_PROTECTION_CAP + Math.min(2, featherFallingLevel - 4) * 1.25f);
        }
        return cap;
    }

    /**
     * Protection ceiling for a modded protection enchantment held 0, 1 or 2 levels past its native
     * max: 20, 21.25 or 22.5, the same steps as Feather Falling V and VI. Tier 0 keeps vanilla's 20.
     */
    public static float moddedProtectionCap(int tier) {
        return VANILLA_PROTECTION_CAP + Math.max(0, Math.min(2, tier)) * 1.25f;
    }

    /** Reduces damage by the protection points, clamped to [0, cap], out of 25. */
    public static float reduceDamage(float damage, float protectionPoints, float cap) {
        // Example: damage 10, points 22, cap 21.25 gives 10 * (1 - 0.85) = 1.5.
        return damage * (1.0f - Math.min(Math.max(protectionPoints, 0.0f), cap) / 25.0f);
    }

    /** Water speed multiplier for Depth Strider levels above the vanilla maximum. */
    public static float waterSpeedMultiplier(int depthStriderLevel) {
        if (depthStriderLevel >= 5) return 1.5f;
        if (depthStriderLevel == 4) return 1.25f;
        return 1.0f;
    }

    /** Keeps a positive charge time when Quick Charge V or higher reduces the tick cost to zero or below. */
    public static int safeChargeTicks(int vanillaTicks, int quickChargeLevel) {
        // The 2-tick floor applies only at level 5 or above; lower levels pass non-positive ticks
        // through.
        return quickChargeLevel >= 5 && vanillaTicks <= 0 ? 2 : vanillaTicks;
    }
}
