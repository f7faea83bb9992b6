// Stand-in for Minecraft's save output: writes values into an NBT compound, with codecs that resolve
// registry entries.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.NbtOps;

public final class ValueOutput {
    private final CompoundTag tag;
    private final RegistryAccess registries;

    public ValueOutput(CompoundTag tag, RegistryAccess registries) {
        this.tag = tag;
        this.registries = registries;
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    public void putIntArray(String key, int[] value) {
        tag.put(key, new IntArrayTag(value.clone()));
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        // Encoding errors throw here, whereas Minecraft's tag-backed output reports them to its
        // problem reporter instead.
        tag.put(key, codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), value).getOrThrow());
    }
}
