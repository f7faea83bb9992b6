// Stand-in for Minecraft's recipe serializer: the codecs of one recipe type.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T>(MapCodec<T> codec, StreamCodec<?, T> streamCodec) {
}
