// Stand-in for Minecraft's data component type: a named kind of item data, saved with its codec
// (a null codec marks data that is never saved).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public record DataComponentType<T>(String id, Codec<T> codec) {
    @Override
    public String toString() {
        return id;
    }
}
