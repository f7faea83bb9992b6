// Stand-in for Configured's IConfigEntry: a part of a config as its screen edited it.
package com.mrcrayfish.configured.api;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigEntry {
    /** The edited values under this entry, by their paths in the config. */
    UnmodifiableConfig getChangedValues();
}
