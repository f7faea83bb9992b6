// Stand-in for Minecraft's level-based value: a number computed from the enchantment level. The
// codec reads a plain number or {"type": "linear", "base", "per_level_above_first"} (with or
// without the minecraft namespace).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.Map;

public interface LevelBasedValue {
    Codec<LevelBasedValue> CODEC = Codec.of((value, ops) -> value instanceof Linear l
            ? Map.of("type", "minecraft:linear", "base", l.base(), "per_level_above_first", l.perLevelAboveFirst())
            : value.calculate(1), (tree, ops) -> {
        if (tree instanceof Number n) return constant(n.floatValue());
        Map<?, ?> map = (Map<?, ?>) tree;
        if (!String.valueOf(map.get("type")).replace("minecraft:", "").equals("linear")) {
            throw new IllegalArgumentException("Unsupported level-based value " + map.get("type"));
        }
        return perLevel(((Number) map.get("base")).floatValue(), ((Number) map.get("per_level_above_first")).floatValue());
    });

    float calculate(int level);

    static LevelBasedValue constant(float value) {
        return level -> value;
    }

    static LevelBasedValue perLevel(float base, float perLevelAboveFirst) {
        return new Linear(base, perLevelAboveFirst);
    }

    record Linear(float base, float perLevelAboveFirst) implements LevelBasedValue {
        @Override
        public float calculate(int level) {
            return base + perLevelAboveFirst * (level - 1);
        }
    }
}
