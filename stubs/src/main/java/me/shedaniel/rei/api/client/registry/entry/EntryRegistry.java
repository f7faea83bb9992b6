// Stand-in for REI's entry registry: the entry list.
package me.shedaniel.rei.api.client.registry.entry;

import java.util.stream.Stream;

import me.shedaniel.rei.api.common.entry.EntryStack;

public interface EntryRegistry {
    Stream<EntryStack<?>> getEntryStacks();

    void addEntry(EntryStack<?> stack);
}
