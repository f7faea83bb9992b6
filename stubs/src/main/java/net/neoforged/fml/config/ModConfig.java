// Stand-in for FML's ModConfig: one config file a mod registered, with its spec.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(IConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
