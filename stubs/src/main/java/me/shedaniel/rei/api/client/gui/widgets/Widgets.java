// Stand-in for REI's widget factory: each widget keeps where it is and what it shows.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.common.entry.EntryIngredient;

import net.minecraft.network.chat.Component;

/**
 * These widgets only keep their settings and draw nothing, unlike REI's widgets, which render
 * themselves on screen.
 */
public final class Widgets {
    private Widgets() {
    }

    public static Widget createRecipeBase(Rectangle bounds) {
        return new Base(bounds);
    }

    public static Widget createArrow(Point point) {
        return new Arrow(point);
    }

    public static Label createLabel(Point point, Component text) {
        return new Label(point, text);
    }

    public static Slot createSlot(Point point) {
        return new Slot(point);
    }

    public record Base(Rectangle bounds) implements Widget {
    }

    public record Arrow(Point point) implements Widget {
    }

    /** Text centred on its point, with a shadow unless turned off; the dark colour is for dark mode. */
    public static final class Label implements Widget {
        public final Point point;
        public final Component text;
        public int color = -1;
        public int darkColor = -1;
        public boolean shadow = true;

        Label(Point point, Component text) {
            this.point = point;
            this.text = text;
        }

        public Label shadow() {
            shadow = true;
            return this;
        }

        public Label noShadow() {
            shadow = false;
            return this;
        }

        public Label color(int color) {
            return color(color, color);
        }

        public Label color(int light, int dark) {
            color = light;
            darkColor = dark;
            return this;
        }
    }

    public static final class Slot implements Widget {
        public final Point point;
        public EntryIngredient entries;
        public boolean input;
        public boolean output;

        Slot(Point point) {
            this.point = point;
        }

        public Slot entries(EntryIngredient entries) {
            this.entries = entries;
            return this;
        }

        public Slot markInput() {
            input = true;
            return this;
        }

        public Slot markOutput() {
            output = true;
            return this;
        }
    }
}
