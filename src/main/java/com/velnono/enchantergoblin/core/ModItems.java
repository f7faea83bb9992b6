/*
 * Registers the spawn egg for the goblin trader. Its supplier calls
 * ModEntities.ENCHANTER_GOBLIN_TRADER.get(), so the entity type must already be registered when
 * this item supplier runs.
 */
package com.velnono.enchantergoblin.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item registry. Entity types live in {@link ModEntities}. */
public final class ModItems {
    private ModItems() {}

    /**
     * createItems gives an item-specific register for the enchantergoblin namespace. The egg's
     * setId key must match the name passed to register.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("enchantergoblin");

    // Suppliers passed to register/of are evaluated lazily.
    public static final DeferredHolder<Item, SpawnEggItem> ENCHANTER_GOBLIN_TRADER_SPAWN_EGG = ITEMS.register(
            "enchanter_goblin_trader_spawn_egg",
            () -> new SpawnEggItem(new Item.Properties()
                    .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("enchantergoblin", "enchanter_goblin_trader_spawn_egg")))
                    .spawnEgg(ModEntities.ENCHANTER_GOBLIN_TRADER.get())));
}
