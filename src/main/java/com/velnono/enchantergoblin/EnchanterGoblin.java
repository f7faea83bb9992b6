/*
 * Bootstraps the mod. It runs the config migration, registers the common config, attaches the
 * entity, item and recipe-serializer registers to the mod bus, and subscribes the setup listeners
 * there. The tick, anvil and item-attribute handlers go on the game-wide NeoForge bus instead. The
 * enchanter goblin reuses the base goblin trader's attribute set. Deferred setup then widens
 * attribute limits and registers the spawner on the main thread.
 */
package com.velnono.enchantergoblin;

import com.velnono.enchantergoblin.compat.ExpandedAttributeLimits;
import com.velnono.enchantergoblin.config.ConfigLayoutMigration;
import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.core.ModEntities;
import com.velnono.enchantergoblin.core.ModItems;
import com.velnono.enchantergoblin.core.ModRecipes;
import com.velnono.enchantergoblin.event.AnvilHandler;
import com.velnono.enchantergoblin.event.ArmorAttributeHandler;
import com.velnono.enchantergoblin.spawn.EnchanterGoblinSpawner;
import com.mrcrayfish.goblintraders.entity.GoblinTrader;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

@Mod(EnchanterGoblin.MOD_ID)
public final class EnchanterGoblin {
    public static final String MOD_ID = "enchantergoblin";

    public EnchanterGoblin(final IEventBus modEventBus, final ModContainer modContainer) {
        // Runs before registerConfig, so whatever it changes on disk is in place when
        // enchantergoblin-entities.toml is bound.
        ConfigLayoutMigration.migrate();
        modContainer.registerConfig(ModConfig.Type.COMMON, EnchanterConfig.SPEC, "enchantergoblin-entities.toml");
        // The deferred registers must be attached to the mod bus here in the constructor, before
        // the registration events fire, or their entries would never be registered.
        ModEntities.ENTITIES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModRecipes.SERIALIZERS.register(modEventBus);

        modEventBus.addListener(this::registerEntityAttributes);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerSpawnPlacements);
        modEventBus.addListener(this::addCreativeTabItems);
        NeoForge.EVENT_BUS.addListener(EnchanterGoblinSpawner::onServerTick);
        NeoForge.EVENT_BUS.addListener(AnvilHandler::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(ArmorAttributeHandler::onItemAttributeModifiers);
    }

    private void addCreativeTabItems(final BuildCreativeModeTabContentsEvent event) {
        // Only the spawn egg tab receives the egg; every other tab passes through untouched.
        if (event.getTabKey().equals(CreativeModeTabs.SPAWN_EGGS)) {
            event.accept(ModItems.ENCHANTER_GOBLIN_TRADER_SPAWN_EGG.get());
        }
    }

    private void registerEntityAttributes(final EntityAttributeCreationEvent event) {
        event.put(ModEntities.ENCHANTER_GOBLIN_TRADER.get(), GoblinTrader.createAttributes().build());
    }

    private void registerSpawnPlacements(final RegisterSpawnPlacementsEvent event) {
        // The predicate accepts every position, and REPLACE discards any predicate registered
        // earlier for this entity, so only the ON_GROUND type and the heightmap limit where it can
        // be placed.
        event.register(
                ModEntities.ENCHANTER_GOBLIN_TRADER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, spawnReason, position, random) -> true,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs both calls on the main thread after the parallel common setup, one
        // after the other in this order.
        event.enqueueWork(() -> {
            ExpandedAttributeLimits.apply();
            EnchanterGoblinSpawner.register();
        });
    }
}
