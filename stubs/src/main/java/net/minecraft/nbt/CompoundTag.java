// Stand-in for Minecraft's NBT compound tag: named child tags with typed getters that fall back to
// a default when the key is missing or holds another type.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of((tag, ops) -> NbtOps.INSTANCE.toJava(tag),
            (tree, ops) -> (CompoundTag) NbtOps.INSTANCE.fromJava(tree));

    /**
     * Children keep insertion order here, while the game's compound uses a HashMap with no set
     * order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public void putInt(String key, int value) {
        put(key, new NumericTag(value));
    }

    public void putLong(String key, long value) {
        put(key, new NumericTag(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, new NumericTag((byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public Optional<Number> getNumber(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n.value()) : Optional.empty();
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return getNumber(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return getNumber(key).map(Number::longValue).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getNumber(key).map(n -> n.intValue() != 0).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    /** The stored child when present, otherwise a new empty compound that is not attached. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag c && NbtOps.INSTANCE.toJava(this).equals(NbtOps.INSTANCE.toJava(c));
    }

    @Override
    public int hashCode() {
        // Hashes only the key set, unlike the game, which hashes the whole map, so compounds with
        // the same keys share a hash.
        return tags.keySet().hashCode();
    }

    @Override
    public String toString() {
        // Prints a Java map rather than the game's SNBT text.
        return String.valueOf(NbtOps.INSTANCE.toJava(this));
    }
}
