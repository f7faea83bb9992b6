package com.velnono.enchantergoblin.compat;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one config over another without deleting keys that only the destination has.
 */
public final class ConfiguredSaveMerge {
    private ConfiguredSaveMerge() {
    }

    /**
     * Sets every saved leaf while preserving destination-only keys.
     */
    public static void apply(Config destination, UnmodifiableConfig saved) {
        apply(destination, saved, List.of());
    }

    /**
     * Recursing into nested sections and setting each leaf by its full path keeps keys that exist
     * only in the destination section. A section with no entries sets nothing.
     */
    private static void apply(Config destination, UnmodifiableConfig saved, List<String> path) {
        for (UnmodifiableConfig.Entry entry : saved.entrySet()) {
            // A fresh copy per entry, so sibling keys never share or extend one path list.
            List<String> childPath = new ArrayList<>(path);
            childPath.add(entry.getKey());
            Object value = entry.getRawValue();
            if (value instanceof UnmodifiableConfig config) {
                apply(destination, config, childPath);
            } else {
                destination.set(childPath, value);
            }
        }
    }
}
