// Stand-in for FML's early list of mod files, read while mixins are applied; null until the loader
// has found the mods.
package net.neoforged.fml.loading;

import java.util.Set;

public final class LoadingModList {
    private static LoadingModList instance;
    private final Set<String> ids;

    private LoadingModList(Set<String> ids) {
        this.ids = ids;
    }

    public static LoadingModList get() {
        return instance;
    }

    public static void set(Set<String> ids) {
        instance = ids == null ? null : new LoadingModList(Set.copyOf(ids));
    }

    public ModFileInfo getModFileById(String modId) {
        return ids.contains(modId) ? new ModFileInfo(modId) : null;
    }

    public record ModFileInfo(String modId) {
    }
}
