/*
 * Wraps a GoblinTradeEntry as an REI BasicDisplay: the costs become the input ingredients, the
 * result becomes the single output, and the category id decides which goblin category shows it.
 * The trade itself is kept so that the category and the plugin can read its text, rarity and
 * stacks.
 */
package com.velnono.enchantergoblin.client.rei;

import com.velnono.enchantergoblin.client.jei.GoblinTradeEntry;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.display.DisplaySerializer;
import me.shedaniel.rei.api.common.display.basic.BasicDisplay;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryStacks;

final class GoblinReiDisplay extends BasicDisplay {
    final GoblinTradeEntry trade;
    final CategoryIdentifier<GoblinReiDisplay> category;

    GoblinReiDisplay(CategoryIdentifier<GoblinReiDisplay> category, GoblinTradeEntry trade) {
        super(inputs(trade), List.of(EntryIngredient.of(EntryStacks.of(trade.result().copy()))));
        this.category = category;
        this.trade = trade;
    }

    /**
     * Returns one or two ingredients in cost order and skips an empty second cost.
     * GoblinReiCategory relies on index 0 being the first cost and on a size above one meaning a
     * second cost exists.
     */
    private static List<EntryIngredient> inputs(GoblinTradeEntry trade) {
        List<EntryIngredient> result = new ArrayList<>();
        result.add(EntryIngredient.of(EntryStacks.of(trade.first().copy())));
        if (!trade.second().isEmpty()) result.add(EntryIngredient.of(EntryStacks.of(trade.second().copy())));
        return List.copyOf(result);
    }

    @Override
    public CategoryIdentifier<GoblinReiDisplay> getCategoryIdentifier() {
        return this.category;
    }

    @Override
    public DisplaySerializer<? extends Display> getSerializer() {
        return null;
    }
}
