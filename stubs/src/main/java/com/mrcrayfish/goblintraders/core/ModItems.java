// Stand-in for Goblin Traders' spawn eggs, registered when the class loads.
package com.mrcrayfish.goblintraders.core;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

public final class ModItems {
    public static final Supplier<Item> GOBLIN_TRADER_SPAWN_EGG = register("goblin_trader_spawn_egg", ModEntities.GOBLIN_TRADER.get());
    public static final Supplier<Item> VEIN_GOBLIN_TRADER_SPAWN_EGG = register("vein_goblin_trader_spawn_egg", ModEntities.VEIN_GOBLIN_TRADER.get());

    private ModItems() {
    }

    private static Supplier<Item> register(String name, EntityType<?> type) {
        Item egg = Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("goblintraders", name),
                new SpawnEggItem(new Item.Properties().spawnEgg(type)));
        return () -> egg;
    }
}
