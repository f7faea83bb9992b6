// The EMI side of the stand-in client: finds the mod's @EmiEntrypoint classes, calls their register
// step and records what they add. The host is the registry.
package standin.viewer;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EmiHost implements EmiRegistry {
    public final List<EmiPlugin> plugins = new ArrayList<>();
    public final List<EmiRecipeCategory> categories = new ArrayList<>();
    public final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    public final List<EmiRecipe> recipes = new ArrayList<>();
    /** Stacks the plugins add to the index. */
    public final List<EmiStack> stacks = new ArrayList<>();

    /** Loads the mod's plugins and registers them. */
    public EmiHost run() {
        plugins.addAll(PluginScan.find(EmiEntrypoint.class, EmiPlugin.class));
        plugins.forEach(plugin -> plugin.register(this));
        return this;
    }

    /** Recipes per category id, in registration order. */
    public Map<String, Integer> recipeCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        categories.forEach(c -> counts.put(c.id().toString(), (int) recipes.stream().filter(r -> r.getCategory().equals(c)).count()));
        return counts;
    }

    @Override
    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    @Override
    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, c -> new ArrayList<>()).add(workstation);
    }

    @Override
    public void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    @Override
    public void addEmiStack(EmiStack stack) {
        stacks.add(stack);
    }
}
