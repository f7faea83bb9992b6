// Stand-in for Minecraft's registry: ids, keys and values of one kind, with tags on the entries.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * This stub checks only for duplicate ids and never freezes; Minecraft's registry also rejects
     * a value registered twice and refuses new entries once frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        if (byId.containsKey(entry.identifier())) throw new IllegalStateException("Duplicate registration " + entry);
        Holder.Reference<T> holder = new Holder.Reference<>(entry, value);
        byId.put(entry.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }

    public static <T> T register(Registry<T> registry, Identifier id, T value) {
        registry.register(ResourceKey.create(registry.key, id), value);
        return value;
    }

    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) {
        for (T value : values) byValue.get(value).tags.add(tag);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return get(entry.identifier());
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entry) {
        return get(entry).orElseThrow(() -> new IllegalStateException("Missing " + entry));
    }

    public T getValue(Identifier id) {
        return get(id).map(Holder::value).orElse(null);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return byValue.get(value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }
}
