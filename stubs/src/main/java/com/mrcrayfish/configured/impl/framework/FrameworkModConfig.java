// Stand-in for Configured's FrameworkModConfig: a config file of a mod built on Framework, as
// Configured's screen saves it.
package com.mrcrayfish.configured.impl.framework;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.IConfigEntry;

import java.nio.file.Path;

public final class FrameworkModConfig {
    private final Path file;

    public FrameworkModConfig(Path file) {
        this.file = file;
    }

    /** Copies the edited values into the file and saves it. */
    public ActionResult update(IConfigEntry entry) {
        try (FileConfig fileConfig = FileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            fileConfig.load();
            Config data = fileConfig;
            data.putAll(entry.getChangedValues());
            fileConfig.save();
        }
        return ActionResult.SUCCESS;
    }
}
