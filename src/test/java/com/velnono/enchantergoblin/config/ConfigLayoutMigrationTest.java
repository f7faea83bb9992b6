package com.velnono.enchantergoblin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigLayoutMigrationTest {
    @TempDir
    Path directory;
    private Path configDir;
    private int spawnChance;

    @BeforeEach
    void useTempDir() {
        configDir = FMLPaths.CONFIGDIR.get();
        spawnChance = EnchanterConfig.SPAWN_CHANCE.get();
        FMLPaths.CONFIGDIR.set(directory);
    }

    @AfterEach
    void restore() {
        FMLPaths.CONFIGDIR.set(configDir);
        EnchanterConfig.SPAWN_CHANCE.set(spawnChance);
    }

    /** What the mod constructor does, then the loading NeoForge does after it. */
    private void startMod() {
        ConfigLayoutMigration.migrate();
        ModContainer container = new ModContainer("enchantergoblin");
        container.registerConfig(ModConfig.Type.COMMON, EnchanterConfig.SPEC, "enchantergoblin-entities.toml");
        container.loadConfigs(directory);
    }

    @Test
    void earlierFileBecomesTheEntitiesFile() throws IOException {
        Files.writeString(directory.resolve("enchantergoblin-common.toml"), "[spawning]\nspawnChance = 40\n");

        startMod();

        assertFalse(Files.exists(directory.resolve("enchantergoblin-common.toml")));
        assertEquals(40, EnchanterConfig.SPAWN_CHANCE.get());
    }

    @Test
    void existingEntitiesFileIsKept() throws IOException {
        String earlier = "[spawning]\nspawnChance = 40\n";
        Files.writeString(directory.resolve("enchantergoblin-common.toml"), earlier);
        Files.writeString(directory.resolve("enchantergoblin-entities.toml"), "[spawning]\nspawnChance = 60\n");

        startMod();

        assertEquals(earlier, Files.readString(directory.resolve("enchantergoblin-common.toml")));
        assertEquals(60, EnchanterConfig.SPAWN_CHANCE.get());
    }
}
