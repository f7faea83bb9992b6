/*
 * Lays out one goblin trade for REI as a list of widgets: a recipe background, centred trader and
 * rarity labels, one or two input slots with a plus label between them, an arrow, the output slot
 * and the example or observed note. It follows the JEI category's arrangement at a 68 pixel
 * height. Slot contents come from the display's input and output entry lists, while the labels
 * read the display's GoblinTradeEntry.
 */
package com.velnono.enchantergoblin.client.rei;

import com.velnono.enchantergoblin.client.jei.GoblinTradeEntry;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class GoblinReiCategory implements DisplayCategory<GoblinReiDisplay> {
    private final CategoryIdentifier<GoblinReiDisplay> id;
    private final ItemStack egg;
    private final String title;

    GoblinReiCategory(CategoryIdentifier<GoblinReiDisplay> id, ItemStack egg, String title) {
        this.id = id;
        // The egg is copied here and again on every icon request, so no caller ever shares a
        // mutable stack with the category.
        this.egg = egg.copy();
        this.title = title;
    }

    @Override
    public CategoryIdentifier<GoblinReiDisplay> getCategoryIdentifier() {
        return this.id;
    }

    @Override
    public Component getTitle() {
        return Component.translatable(this.title);
    }

    @Override
    public Renderer getIcon() {
        return EntryStacks.of(this.egg.copy());
    }

    @Override
    public int getDisplayHeight() {
        return 68;
    }

    @Override
    public int getDisplayWidth(GoblinReiDisplay display) {
        return 156;
    }

    @Override
    public List<Widget> setupDisplay(GoblinReiDisplay display, Rectangle bounds) {
        // x and y are the top-left corner of the area REI assigns; labels are centred on center,
        // while slots are offset from x.
        int x = bounds.x, y = bounds.y, center = bounds.getCenterX();
        GoblinTradeEntry trade = display.trade;
        List<Widget> widgets = new ArrayList<>();
        widgets.add(Widgets.createRecipeBase(bounds));
        // color takes one value for the light theme and one for the dark theme; the rarity label
        // below uses a single colour with a shadow instead.
        widgets.add(Widgets.createLabel(new Point(center, y + 3), trade.trader())
                .noShadow().color(0xFF404040, 0xFFE0E0E0));
        widgets.add(Widgets.createLabel(
                        new Point(center, y + 14),
                        Component.translatable(trade.rarity().translationKey))
                .color(trade.rarity().color).shadow());

        // Index 0 always exists because GoblinReiDisplay always adds the first cost as an input.
        widgets.add(Widgets.createSlot(new Point(x + 13, y + 27))
                .entries(display.getInputEntries().get(0)).markInput());
        // A second input entry exists only for a non-empty second cost, so a single-cost trade
        // gets neither the plus label nor the second slot.
        if (display.getInputEntries().size() > 1) {
            widgets.add(Widgets.createLabel(new Point(x + 37, y + 31), Component.literal("+"))
                    .noShadow().color(0xFF404040, 0xFFE0E0E0));
            widgets.add(Widgets.createSlot(new Point(x + 45, y + 27))
                    .entries(display.getInputEntries().get(1)).markInput());
        }
        widgets.add(Widgets.createArrow(new Point(x + 75, y + 27)));
        widgets.add(Widgets.createSlot(new Point(x + 116, y + 27))
                .entries(display.getOutputEntries().get(0)).markOutput());
        widgets.add(Widgets.createLabel(
                        new Point(center, y + 54),
                        Component.translatable(trade.example() ? "jei.enchantergoblin.example" : "jei.enchantergoblin.observed"))
                .noShadow().color(0xFF505050, 0xFFD0D0D0));
        return widgets;
    }
}
