package com.velnono.enchantergoblin.enchantment;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Thread-local ownership token for one protection read. Entity identity and damage source
 * ensure nested or interleaved damage cannot contaminate it.
 */
public final class ProtectionEvaluation implements AutoCloseable {
    private static final ThreadLocal<ProtectionEvaluation> ACTIVE = new ThreadLocal<>();

    /**
     * Captured before the constructor sets ACTIVE; close restores the outer evaluation, so closes
     * must run in reverse order.
     */
    private final ProtectionEvaluation previous = ACTIVE.get();
    private final Entity entity;
    private final DamageSource source;
    private int tier;

    private ProtectionEvaluation(Entity entity, DamageSource source) {
        this.entity = entity;
        this.source = source;
        ACTIVE.set(this);
    }

    /** Starts ownership of an observation that may report a modded enchantment contribution. */
    public static ProtectionEvaluation begin(Entity entity, DamageSource source) {
        return new ProtectionEvaluation(entity, source);
    }

    /** Returns the current observation only for this exact entity and damage source. */
    public static ProtectionEvaluation current(Entity entity, DamageSource source) {
        ProtectionEvaluation current = ACTIVE.get();
        // Reference identity on both, so an inner evaluation for another entity or source hides
        // the outer one.
        return current != null && current.entity == entity && current.source == source
                ? current : null;
    }

    public void observe(int legendaryTier) {
        // Tier only grows and is capped at 2: observe(1) then observe(3) leaves 2; negative input
        // never lowers it below 0.
        tier = Math.max(tier, Math.min(2, legendaryTier));
    }

    public int tier() {
        return tier;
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
