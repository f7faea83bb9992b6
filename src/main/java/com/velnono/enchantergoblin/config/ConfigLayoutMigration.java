package com.velnono.enchantergoblin.config;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Carries settings over from the earlier layout. The config used to be registered without a file
 * name, so NeoForge saved it as enchantergoblin-common.toml; it is now enchantergoblin-entities.toml.
 */
public final class ConfigLayoutMigration {
    private static final Logger LOGGER = LogUtils.getLogger();

    private ConfigLayoutMigration() {
    }

    /**
     * Must run before the config is registered, so the moved file is the one that gets loaded.
     * The earlier file is moved only while no current file exists: a current file always wins,
     * and the earlier one is then left untouched.
     */
    public static void migrate() {
        Path directory = FMLPaths.CONFIGDIR.get();
        Path earlier = directory.resolve("enchantergoblin-common.toml");
        Path current = directory.resolve("enchantergoblin-entities.toml");
        if (!Files.isRegularFile(earlier) || Files.exists(current)) {
            return;
        }
        try {
            Files.move(earlier, current);
            LOGGER.info("Moved config {} to {}", earlier.getFileName(), current.getFileName());
        } catch (IOException e) {
            // The earlier file stays where it was, and this start uses the defaults.
            LOGGER.error("Could not move config {} to {}", earlier, current, e);
        }
    }
}
