/*
 * Registers the mod's one entity type, a creature-category trader that is built from the level
 * alone, under the enchantergoblin namespace. Holders from ENTITIES resolve only after the
 * register is attached to the mod event bus.
 */
package com.velnono.enchantergoblin.core;

import com.velnono.enchantergoblin.entity.EnchanterGoblinTrader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity type registry. */
public final class ModEntities {
    private ModEntities() {}

    /**
     * The path passed to register and the ResourceKey passed to build both read
     * enchanter_goblin_trader in this namespace. They must stay equal, because the built type
     * carries that key.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "enchantergoblin");

    // Suppliers passed to register/of are evaluated lazily.
    public static final DeferredHolder<EntityType<?>, EntityType<EnchanterGoblinTrader>> ENCHANTER_GOBLIN_TRADER = ENTITIES.register(
            "enchanter_goblin_trader",
            () -> EntityType.Builder.of((type, level) -> new EnchanterGoblinTrader(level), MobCategory.CREATURE)
                    .sized(0.5f, 1.0f)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("enchantergoblin", "enchanter_goblin_trader"))));
}
