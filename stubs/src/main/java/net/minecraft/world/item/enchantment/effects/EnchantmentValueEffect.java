// Stand-in for Minecraft's enchantment value effect: changes a number by the enchantment level.
package net.minecraft.world.item.enchantment.effects;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.enchantment.LevelBasedValue;

public interface EnchantmentValueEffect {
    /**
     * Unlike Minecraft, reading ignores "type" and always yields an add effect.
     */
    Codec<EnchantmentValueEffect> CODEC = Codec.of(
            (effect, ops) -> Map.of("type", "minecraft:add", "value", LevelBasedValue.CODEC.encode(((AddValue) effect).value(), ops)),
            (tree, ops) -> new AddValue(LevelBasedValue.CODEC.decode(((Map<?, ?>) tree).get("value"), ops)));

    float process(int level, RandomSource random, float value);
}
