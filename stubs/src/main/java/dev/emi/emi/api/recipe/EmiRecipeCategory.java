// Stand-in for EMI's recipe category: an id and an icon.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.Identifier;

public record EmiRecipeCategory(Identifier id, EmiStack icon) {
}
