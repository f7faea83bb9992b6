// Stand-in for REI's entry stack: one entry (an item stack here), drawn as itself.
package me.shedaniel.rei.api.common.entry;

import me.shedaniel.rei.api.client.gui.Renderer;

public record EntryStack<T>(T value) implements Renderer {
}
