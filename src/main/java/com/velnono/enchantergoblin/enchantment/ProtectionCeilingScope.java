package com.velnono.enchantergoblin.enchantment;

/** Identifies protection evaluations that EG owns and must raise to its boundary. */
public final class ProtectionCeilingScope implements AutoCloseable {
    private static final ThreadLocal<ProtectionCeilingScope> ACTIVE = new ThreadLocal<>();

    /**
     * Read before the constructor sets ACTIVE, so scopes nest; close must run in reverse order, as
     * try-with-resources does.
     */
    private final ProtectionCeilingScope previous = ACTIVE.get();
    private final int tier;

    private ProtectionCeilingScope(int tier) {
        this.tier = tier;
        ACTIVE.set(this);
    }

    /** Activates the ceiling for the synchronous combat evaluation on the current thread. */
    public static ProtectionCeilingScope begin(int tier) {
        return new ProtectionCeilingScope(tier);
    }

    /**
     * Returns EG's boundary for a protection limit of 20 while a scope is active. Any other
     * value is returned unchanged.
     */
    public static float expand(float cappedProtection) {
        ProtectionCeilingScope scope = ACTIVE.get();
        // Exact match on 20f; any other cap, or no active scope, passes through.
        if (scope == null || cappedProtection != 20f) {
            return cappedProtection;
        }
        return ExpandedEnchantmentRules.moddedProtectionCap(scope.tier);
    }

    @Override
    public void close() {
        if (previous == null) {
            ACTIVE.remove();
        } else {
            ACTIVE.set(previous);
        }
    }
}
