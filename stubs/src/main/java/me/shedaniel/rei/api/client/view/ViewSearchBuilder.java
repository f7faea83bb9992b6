// Stand-in for REI's view search: the stacks whose recipes or usages, or the categories, being looked up.
package me.shedaniel.rei.api.client.view;

import java.util.List;
import java.util.Set;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryStack;

public interface ViewSearchBuilder {
    List<EntryStack<?>> getRecipesFor();

    List<EntryStack<?>> getUsagesFor();

    Set<CategoryIdentifier<?>> getCategories();
}
