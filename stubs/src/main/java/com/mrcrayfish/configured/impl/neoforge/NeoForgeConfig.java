// Stand-in for Configured's NeoForgeConfig: a NeoForge config file that Configured's screen saves.
package com.mrcrayfish.configured.impl.neoforge;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.IConfigEntry;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

public final class NeoForgeConfig {
    private final ModConfig config;

    public NeoForgeConfig(ModConfig config) {
        this.config = config;
    }

    /** Copies the edited values into the file and saves it, then the mod reads its values again. */
    public ActionResult update(IConfigEntry entry) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            fileConfig.load();
            CommentedConfig data = fileConfig;
            data.putAll(entry.getChangedValues());
            fileConfig.save();
        }
        config.getSpec().load(file);
        return ActionResult.SUCCESS;
    }
}
