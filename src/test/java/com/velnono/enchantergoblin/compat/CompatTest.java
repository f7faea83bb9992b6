/*
 * Covers two integrations that only run when other mods are present or invoked. The first test
 * widens the mod list to include villagernames and collective, then fires common setup twice. It
 * checks that the goblin enters Collective's modded-villager list only once. The second test
 * drives Configured's save path for both config kinds, checking that a save touching one setting
 * leaves earlier or untouched settings intact. Every change to shared global state is undone in a
 * finally block, because ModList and the config file outlive each test.
 */
package com.velnono.enchantergoblin.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.impl.framework.FrameworkModConfig;
import com.mrcrayfish.configured.impl.neoforge.NeoForgeConfig;
import com.natamus.collective_common_neoforge.data.GlobalVariables;
import com.velnono.enchantergoblin.config.EnchanterConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Start;

/** Villager Names via Collective and merged Configured saves. */
class CompatTest {
    @Test
    void villagerNamesListTheGoblinOnce() throws Exception {
        // Start.load boots the mod and hands back its mod event bus, on which lifecycle events are
        // posted by hand.
        IEventBus modBus = Start.load().modBus();
        // The villagernames and collective ids must be in the list before setup runs, or the
        // compat registration would not take place.
        ModList.set(Set.of("enchantergoblin", "neoforge", "minecraft", "goblintraders", "villagernames", "collective"));
        try {
            // Setup is posted and its queued work drained twice, so a second registration would
            // show up as a duplicate in the list below.
            modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
            modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        } finally {
            // The list goes back to the base set so later tests do not see the extra mods.
            ModList.set(Set.of("enchantergoblin", "neoforge", "minecraft", "goblintraders"));
        }
        // One entry after two setups means the registration does not repeat.
        assertEquals(List.of("EnchanterGoblinTrader"), GlobalVariables.moddedvillagers);
    }

    /** Configured's saves of NeoForge and Framework configs, through the mod's two mixins. */
    @Test
    void configuredSavesKeepUnchangedSettings(@TempDir Path directory) throws Exception {
        Start.load();
        ModConfig modConfig = new ModConfig(EnchanterConfig.SPEC, "enchantergoblin-entities.toml");
        Path file = FMLPaths.CONFIGDIR.get().resolve(modConfig.getFileName());
        // The entities file is read before the changes so the finally block can put it back byte
        // for byte.
        String before = Files.readString(file);
        try {
            NeoForgeConfig neoForgeConfig = new NeoForgeConfig(modConfig);
            // The first save changes spawnDelay alone; the second save must not undo it.
            neoForgeConfig.update(() -> changes("spawning.spawnDelay", 100));
            assertEquals(ActionResult.SUCCESS, neoForgeConfig.update(() -> changes("spawning.spawnChance", 40)));
            assertEquals(40, EnchanterConfig.SPAWN_CHANCE.get());
            // spawnDelay still reads 100 after the spawnChance save, so the second save merged
            // into the stored values instead of rewriting them from defaults.
            assertEquals(100, EnchanterConfig.SPAWN_DELAY.get());
        } finally {
            Files.writeString(file, before);
            // The spec is reloaded from the restored file so the static config values match the
            // file again for other tests.
            EnchanterConfig.SPEC.load(file);
        }

        // A throwaway TOML in the temp directory holds two keys in one section, and only one of
        // them gets edited.
        Path frameworkFile = Files.writeString(directory.resolve("framework.toml"), "[section]\nedited = 1\nkept = 2\n");
        new FrameworkModConfig(frameworkFile).update(() -> changes("section.edited", 3));
        Config saved = TomlFormat.instance().createParser().parse(Files.readString(frameworkFile));
        // edited becomes 3 while kept stays 2, so the Framework save keeps keys the change set did
        // not mention.
        assertEquals(List.of(3, 2), List.of(saved.get("section.edited"), saved.get("section.kept")));
    }

    /**
     * Builds a one-entry change set; the dotted path places the value inside its section, as
     * Configured's update expects.
     */
    private static Config changes(String path, Object value) {
        Config changes = Config.inMemory();
        changes.set(path, value);
        return changes;
    }
}
