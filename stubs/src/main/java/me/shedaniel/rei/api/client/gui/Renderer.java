// Stand-in for REI's renderer: anything drawn, such as a category icon.
package me.shedaniel.rei.api.client.gui;

public interface Renderer {
}
