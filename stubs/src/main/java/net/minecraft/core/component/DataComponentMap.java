// Stand-in for Minecraft's data component map: a fixed set of components, such as an item's
// defaults or an enchantment's effects.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * A null value given to Builder.set makes build() throw here, because Map.copyOf rejects nulls;
 * the game's builder drops the component instead.
 */
public final class DataComponentMap implements DataComponentGetter {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    private final Map<DataComponentType<?>, Object> components;

    DataComponentMap(Map<DataComponentType<?>, Object> components) {
        this.components = components;
    }

    @Override
    public Map<DataComponentType<?>, Object> asMap() {
        return components;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(Map.copyOf(components));
        }
    }
}
