package com.velnono.enchantergoblin.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.Config;
import com.natamus.collective_common_neoforge.data.GlobalVariables;

import java.util.List;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.junit.jupiter.api.Test;

import standin.Start;

/** Villager Names via Collective and merged Configured saves (job 20). */
class CompatTest {
    @Test
    void villagerNamesListTheGoblinOnce() throws Exception {
        IEventBus modBus = Start.load().modBus();
        ModList.set(Set.of("enchantergoblin", "neoforge", "minecraft", "goblintraders", "villagernames", "collective"));
        try {
            modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
            modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        } finally {
            ModList.set(Set.of("enchantergoblin", "neoforge", "minecraft", "goblintraders"));
        }
        assertEquals(List.of("EnchanterGoblinTrader"), GlobalVariables.moddedvillagers);
    }

    @Test
    void savedValuesMergeIntoNestedSections() {
        Config destination = Config.inMemory();
        destination.set("spawning.spawnChance", 10);
        destination.set("spawning.extra", true);
        destination.set("top", "kept");
        Config saved = Config.inMemory();
        saved.set("spawning.spawnChance", 40);
        saved.set("display.compact", true);
        ConfiguredSaveMerge.apply(destination, saved);
        assertEquals(40, (int) destination.get("spawning.spawnChance"));
        assertEquals(true, destination.get("spawning.extra"));
        assertEquals("kept", destination.get("top"));
        assertEquals(true, destination.get("display.compact"));
    }
}
