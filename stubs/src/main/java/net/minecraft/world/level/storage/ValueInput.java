// Stand-in for Minecraft's save input: reads values from an NBT compound; missing or mistyped
// values read as empty or as the given fallback.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/**
 * A final class here, whereas Minecraft's ValueInput is an interface whose tag-backed
 * implementation also reports read problems to a problem reporter.
 */
public final class ValueInput {
    private final CompoundTag tag;
    private final RegistryAccess registries;

    public ValueInput(CompoundTag tag, RegistryAccess registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public Optional<Integer> getInt(String key) {
        return tag.getNumber(key).map(Number::intValue);
    }

    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public Optional<int[]> getIntArray(String key) {
        return tag.getIntArray(key);
    }

    public ValueInput childOrEmpty(String key) {
        return new ValueInput(tag.getCompoundOrEmpty(key), registries);
    }

    public List<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> children = new ArrayList<>();
        tag.getList(key).ifPresent(list -> list.forEach(child -> children.add(
                new ValueInput(child instanceof CompoundTag c ? c : new CompoundTag(), registries))));
        return children;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.contains(key) ? codec.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get(key)).result() : Optional.empty();
    }
}
