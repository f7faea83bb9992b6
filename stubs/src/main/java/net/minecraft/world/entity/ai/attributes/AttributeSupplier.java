// Stand-in for Minecraft's attribute supplier: the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * Holds plain doubles, where Minecraft's supplier holds attribute instances.
 */
public record AttributeSupplier(Map<Holder<Attribute>, Double> values) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(Map.copyOf(values));
        }
    }
}
