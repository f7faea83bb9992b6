// The JEI side of the stand-in client: finds the mod's @JeiPlugin classes, calls them in JEI's order
// (categories, catalysts, then the runtime) and records what they register and change at run time.
// The host is every registration and the runtime itself.
package standin.viewer;

import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeCatalystRegistration, IJeiRuntime,
        IRecipeManager, IIngredientManager, IJeiHelpers {
    /** A category icon: the item it draws. */
    public record ItemIcon(ItemLike item) implements IDrawable {
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<IRecipeType<?>, List<ItemLike>> catalysts = new LinkedHashMap<>();
    /** Recipes shown per type: added and not hidden since. */
    public final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final List<Object> hidden = new ArrayList<>();
    /** The ingredient list: every item's stack, with what plugins add and remove at run time. */
    public final List<ItemStack> itemStacks = PluginScan.itemStacks();

    /** Loads the mod's plugins and starts them. */
    public JeiHost run() {
        plugins.addAll(PluginScan.find(JeiPlugin.class, IModPlugin.class));
        plugins.forEach(plugin -> plugin.registerCategories(this));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(this));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(this));
        return this;
    }

    /** Shown recipes per category id, in registration order. */
    public Map<String, Integer> recipeCounts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        categories.forEach(c -> counts.put(c.getRecipeType().getUid().toString(), recipes.getOrDefault(c.getRecipeType(), List.of()).size()));
        return counts;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return ItemIcon::new;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        categories.addAll(List.of(added));
    }

    @Override
    public void addCraftingStation(IRecipeType<?> type, ItemLike station) {
        catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(station);
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public <T> void hideRecipes(IRecipeType<T> type, Collection<T> hiding) {
        recipes.getOrDefault(type, new ArrayList<>()).removeAll(hiding);
        hidden.addAll(hiding);
    }

    /** An item stack's id: its item and components (the saved stack at count 1), as JEI's tells subtypes apart. */
    @Override
    @SuppressWarnings("unchecked")
    public <V> IIngredientHelper<V> getIngredientHelper(IIngredientType<V> type) {
        return (IIngredientHelper<V>) (IIngredientHelper<ItemStack>) (stack, context)
                -> ItemStack.CODEC.encode(stack.copyWithCount(1), JsonOps.INSTANCE);
    }

    @Override
    public Collection<ItemStack> getAllItemStacks() {
        return List.copyOf(itemStacks);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        itemStacks.addAll((Collection<ItemStack>) ingredients);
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        itemStacks.removeAll(ingredients);
    }
}
