// Stand-in for Minecraft's DataComponentGetter: typed reads of the components something holds,
// shared by component maps and item stacks.
package net.minecraft.core.component;

import java.util.Map;

public interface DataComponentGetter {
    Map<DataComponentType<?>, Object> asMap();

    @SuppressWarnings("unchecked")
    default <T> T get(DataComponentType<? extends T> type) {
        return (T) asMap().get(type);
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    default boolean has(DataComponentType<?> type) {
        return asMap().containsKey(type);
    }
}
