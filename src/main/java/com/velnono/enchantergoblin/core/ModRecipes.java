/*
 * Registers one recipe serializer, soul_elytra, for a recipe with no data of its own. Both the map
 * codec and the network stream codec are unit codecs that always yield the shared
 * SoulElytraRecipe.INSTANCE.
 */
package com.velnono.enchantergoblin.core;

import com.velnono.enchantergoblin.compat.SoulElytraRecipe;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom recipe serializers, including the Soul Elytra crafting recipe
 * ({@link com.velnono.enchantergoblin.compat.SoulElytraRecipe}).
 */
public final class ModRecipes {
    private ModRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "enchantergoblin");

    /**
     * With unit codecs, every recipe JSON of this type decodes to the same instance, and no recipe
     * fields are read from or written to the network.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<SoulElytraRecipe>> SOUL_ELYTRA = SERIALIZERS.register(
            "soul_elytra",
            () -> new RecipeSerializer<>(MapCodec.unit(SoulElytraRecipe.INSTANCE), StreamCodec.unit(SoulElytraRecipe.INSTANCE)));
}
