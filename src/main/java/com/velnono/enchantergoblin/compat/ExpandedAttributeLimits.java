package com.velnono.enchantergoblin.compat;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.mixin.RangedAttributeAccessor;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * Relaxes selected vanilla ranged attribute bounds when configuration opts in.
 */
public final class ExpandedAttributeLimits {
    /**
     * Whether the last {@link #apply()} found the option enabled.
     */
    private static volatile boolean enabled;

    private ExpandedAttributeLimits() {
    }

    /**
     * Mutates only explicitly configured attributes and only in the increasing direction.
     */
    public static void apply() {
        // Recorded before any bound is touched, so isEnabled reflects the option even when no
        // attribute is raised.
        enabled = EnchanterConfig.EXPANDED_ATTRIBUTE_LIMITS.get();
        if (!enabled) {
            return;
        }
        raise(Attributes.ARMOR, EnchanterConfig.MAXIMUM_ARMOR.get());
        raise(Attributes.ARMOR_TOUGHNESS, EnchanterConfig.MAXIMUM_ARMOR_TOUGHNESS.get());
        raise(Attributes.ATTACK_DAMAGE, EnchanterConfig.MAXIMUM_ATTACK_DAMAGE.get());
    }

    /**
     * Only raises the maximum; a higher existing ceiling is kept.
     */
    private static void raise(Holder<Attribute> holder, double maximum) {
        // Attributes that are not ranged are skipped. A configured value at or below the current
        // ceiling changes nothing: with a ceiling of 30, a configured 20 leaves 30.
        if (holder.value() instanceof RangedAttribute attribute && maximum > attribute.getMaxValue()) {
            ((RangedAttributeAccessor) attribute).enchantergoblin$setMaxValue(maximum);
        }
    }

    /**
     * Reports whether the expanded-limit option was applied.
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
