// Stand-in for REI's category registry: categories with their settings, and their workstations.
package me.shedaniel.rei.api.client.registry.category;

import java.util.function.Consumer;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;

public interface CategoryRegistry {
    <T extends Display> void add(DisplayCategory<T> category, Consumer<CategoryConfiguration<T>> configurator);

    void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stations);

    interface CategoryConfiguration<T extends Display> {
        void setQuickCraftingEnabledByDefault(boolean enabled);
    }
}
