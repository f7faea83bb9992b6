// Stand-in for FML's list of loaded mods.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> ids;

    private ModList(Set<String> ids) {
        this.ids = ids;
    }

    public static ModList get() {
        return instance;
    }

    /** Set by the loader once the mods are known. */
    public static void set(Set<String> ids) {
        instance = new ModList(Set.copyOf(ids));
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
