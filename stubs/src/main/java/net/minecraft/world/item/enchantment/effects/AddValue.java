// Stand-in for Minecraft's add-value enchantment effect.
package net.minecraft.world.item.enchantment.effects;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.enchantment.LevelBasedValue;

public record AddValue(LevelBasedValue value) implements EnchantmentValueEffect {
    @Override
    public float process(int level, RandomSource random, float current) {
        return current + value.calculate(level);
    }
}
