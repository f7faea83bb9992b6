// Stand-in for Minecraft's combat rules: damage left after armor and after protection enchantments,
// each point of reduction worth 4% and capped at 20 points.
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {
    }

    /** Armor gives at least a fifth of its points, less against big hits unless toughness offsets them. */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float points = Mth.clamp(armor - damage / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
        return damage * (1.0F - points / 25.0F);
    }

    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        float points = Mth.clamp(protection, 0.0F, 20.0F);
        return damage * (1.0F - points / 25.0F);
    }
}
