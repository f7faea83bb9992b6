// Stand-in for REI's entry ingredient: the stacks one slot cycles through.
package me.shedaniel.rei.api.common.entry;

import java.util.List;

public record EntryIngredient(List<EntryStack<?>> stacks) {
    public static EntryIngredient of(EntryStack<?> stack) {
        return new EntryIngredient(List.of(stack));
    }
}
