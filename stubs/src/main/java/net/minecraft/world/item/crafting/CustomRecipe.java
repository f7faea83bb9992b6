// Stand-in for Minecraft's custom (code-defined) crafting recipe.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
