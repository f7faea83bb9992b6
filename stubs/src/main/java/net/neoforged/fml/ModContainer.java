// Stand-in for FML's ModContainer: the config files a loaded mod registers.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        configs.add(new ModConfig(spec, fileName));
    }

    /**
     * What NeoForge's config tracker does once the mod is constructed: every registered file is
     * created or read in the config directory. Server configs go there too, as the stand-in keeps
     * no per-world folder.
     */
    public void loadConfigs(Path configDir) {
        for (ModConfig config : configs) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
        }
    }
}
