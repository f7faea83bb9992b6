// Stand-in for Minecraft's registry access: the data-driven registries of a world, backed by the
// built-in ones.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /**
     * A later registry under the same key replaces the earlier one; Minecraft's RegistryAccess has
     * no such method and gets its registries when built.
     */
    public <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.key(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        return Optional.ofNullable((Registry<T>) (registry != null ? registry : BuiltInRegistries.byKey(key)));
    }

    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
    }

    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) {
        return new RegistryOps<>(ops, this);
    }
}
