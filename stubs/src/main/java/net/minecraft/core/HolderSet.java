// Stand-in for Minecraft's holder set: a group of registry entries, either listed or named by a tag
// (resolved when read, so a tag can name entries registered later).
package net.minecraft.core;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;

public final class HolderSet<T> {
    private final Supplier<List<? extends Holder<T>>> contents;

    private HolderSet(Supplier<List<? extends Holder<T>>> contents) {
        this.contents = contents;
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(() -> holders);
    }

    public static <T> HolderSet<T> named(Registry<T> registry, TagKey<T> tag) {
        return new HolderSet<>(() -> registry.listElements().filter(holder -> holder.is(tag)).toList());
    }

    public int size() {
        return contents.get().size();
    }

    public boolean contains(Holder<T> holder) {
        return contents.get().contains(holder);
    }
}
