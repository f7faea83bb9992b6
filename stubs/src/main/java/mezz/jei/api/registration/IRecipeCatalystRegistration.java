// Stand-in for JEI's catalyst registration: the item that opens a recipe type, like a crafting table.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addCraftingStation(IRecipeType<?> type, ItemLike station);
}
