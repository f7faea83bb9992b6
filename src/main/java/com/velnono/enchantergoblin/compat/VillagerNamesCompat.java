/*
 * Registers the goblin with another mod's villager-name list during common setup, only when both
 * optional mods are loaded. The work is queued onto the main thread, then reaches a public static
 * list by reflection and appends one entry string if it is absent. Reflection and linkage failures
 * are logged as warnings instead of stopping setup.
 */
package com.velnono.enchantergoblin.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "enchantergoblin")
public final class VillagerNamesCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * String added to the other mod's list to identify this entity.
     */
    private static final String COLLECTIVE_ENTRY = "EnchanterGoblinTrader";

    private VillagerNamesCompat() {
    }

    /**
     * Registers the custom goblin with Collective only when both optional mods are present.
     */
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded("villagernames") && ModList.get().isLoaded("collective")) {
            // enqueueWork defers the list change to the main thread instead of the parallel setup
            // thread.
            event.enqueueWork(VillagerNamesCompat::registerWithCollective);
        }
    }

    @SuppressWarnings("unchecked")
    private static void registerWithCollective() {
        try {
            // Loading the class by name avoids a compile-time dependency; a missing class or field
            // lands in the catch below.
            Class<?> globalVariables = Class.forName("com.natamus.collective_common_neoforge.data.GlobalVariables");
            Field moddedVillagers = globalVariables.getField("moddedvillagers");
            // A null target reads the static field.
            Object value = moddedVillagers.get(null);
            if (!(value instanceof List<?> rawList)) {
                LOGGER.warn("Could not register Enchanter Goblin with Villager Names: Collective moddedvillagers is not a List.");
                return;
            }

            List<Object> villagers = (List<Object>) rawList;
            // The contains check keeps registration to one entry if this runs more than once.
            if (!villagers.contains(COLLECTIVE_ENTRY)) {
                villagers.add(COLLECTIVE_ENTRY);
                LOGGER.info("Registered Enchanter Goblin with Collective for Villager Names compatibility.");
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            LOGGER.warn("Could not register Enchanter Goblin with Villager Names compatibility.", exception);
        }
    }
}
