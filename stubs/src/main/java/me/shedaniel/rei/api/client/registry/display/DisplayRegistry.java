// Stand-in for REI's display registry: fixed displays and generators asked on each lookup.
package me.shedaniel.rei.api.client.registry.display;

import me.shedaniel.rei.api.common.display.Display;

public interface DisplayRegistry {
    void add(Display display);

    void registerGlobalDisplayGenerator(DynamicDisplayGenerator<?> generator);
}
