// Stand-in for JEI's recipe layout builder: a recipe's input and output slots.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);

    interface IRecipeSlotBuilder {
        IRecipeSlotBuilder setStandardSlotBackground();

        IRecipeSlotBuilder setOutputSlotBackground();

        IRecipeSlotBuilder add(ItemStack stack);
    }
}
