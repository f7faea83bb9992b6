/*
 * Checks that starting the mod over a config directory holding only enchantergoblin-common.toml
 * renames it to enchantergoblin-entities.toml, keeping its settings. The mod can load only once
 * per JVM, so the test relaunches the current Java executable with the same JVM arguments and
 * classpath. It runs Start against the temp directory and waits for that child process to exit
 * before inspecting the files.
 */
package com.velnono.enchantergoblin.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigLayoutMigrationTest {
    /** The mod's start over a config directory holding only the earlier file, in a JVM of its own as the mod loads once. */
    @Test
    void earlierFileBecomesTheEntitiesFile(@TempDir Path directory) throws Exception {
        // The earlier file holds one non-default value, so its survival can be traced into the new
        // file.
        Files.writeString(directory.resolve("enchantergoblin-common.toml"), "[spawning]\nspawnChance = 40\n");
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        // Start receives 0 and the directory as its arguments, making the child load its config
        // from the temp directory.
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "standin.Start", "0", directory.toString()));
        // Output goes to start.log in the temp directory, and a non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(directory.resolve("start.log").toFile()).start().waitFor());

        assertFalse(Files.exists(directory.resolve("enchantergoblin-common.toml")));
        // The spawnChance of 40 reappearing in the entities file shows the settings moved, not
        // just the name.
        assertTrue(Files.readString(directory.resolve("enchantergoblin-entities.toml")).contains("spawnChance = 40"));
    }
}
