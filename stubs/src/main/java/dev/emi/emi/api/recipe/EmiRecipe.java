// Stand-in for EMI's recipe: its category, id, inputs, outputs, size, flags and layout.
package dev.emi.emi.api.recipe;

import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import net.minecraft.resources.Identifier;

public interface EmiRecipe {
    EmiRecipeCategory getCategory();

    Identifier getId();

    List<EmiIngredient> getInputs();

    List<EmiStack> getOutputs();

    int getDisplayWidth();

    int getDisplayHeight();

    boolean supportsRecipeTree();

    boolean hideCraftable();

    void addWidgets(WidgetHolder widgets);
}
