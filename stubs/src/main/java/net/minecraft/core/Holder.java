// Stand-in for Minecraft's registry holder: a value, with its key and tags when it is registered.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            public T value() { return value; }
            public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
            public boolean is(TagKey<T> tag) { return false; }
        };
    }

    /** A registered entry; one per key, so holders compare by identity. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        /**
         * A reference here is bound to its value when built; Minecraft's can be created unbound
         * and throws when such a value is read.
         */
        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "}";
        }
    }
}
