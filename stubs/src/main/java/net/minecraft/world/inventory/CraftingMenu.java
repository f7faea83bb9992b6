// Stand-in for Minecraft's crafting table menu: a 3x3 grid (slots 0-8) and its result (slot 9). A
// change in the grid assembles the first matching recipe into the result; taking the result posts
// NeoForge's crafted event, then uses up one of each input, leaving the recipe's remaining items.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class CraftingMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(9) {
        @Override
        public void setItem(int slot, ItemStack stack) {
            super.setItem(slot, stack);
            slotChangedCraftingGrid();
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player player;
    private final List<? extends CraftingRecipe> recipes;
    private CraftingRecipe recipeUsed;

    /** The recipes stand in for the server's recipe manager. */
    public CraftingMenu(int containerId, Inventory inventory, List<? extends CraftingRecipe> recipes) {
        super(MenuType.CRAFTING, containerId);
        this.player = inventory.player;
        this.recipes = recipes;
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i));
        addSlot(new Slot(resultSlots, 0));
    }

    private CraftingInput input() {
        return CraftingInput.of(3, 3, IntStream.range(0, 9).mapToObj(craftSlots::getItem).toList());
    }

    private void slotChangedCraftingGrid() {
        CraftingInput input = input();
        Level level = player.level();
        recipeUsed = recipes.stream().filter(recipe -> recipe.matches(input, level)).findFirst().orElse(null);
        resultSlots.setItem(0, recipeUsed == null ? ItemStack.EMPTY : recipeUsed.assemble(input));
    }

    /** The result slot's take step: the event sees the full grid before the inputs are used up. */
    public ItemStack takeResult() {
        ItemStack result = resultSlots.getItem(0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, craftSlots));
        NonNullList<ItemStack> remainders = recipeUsed.getRemainingItems(input());
        for (int i = 0; i < 9; i++) {
            ItemStack item = craftSlots.getItem(i);
            if (!item.isEmpty()) item.shrink(1);
            // The game gives a remainder that meets a still-filled slot to the player instead.
            if (!remainders.get(i).isEmpty() && item.isEmpty()) craftSlots.setItem(i, remainders.get(i));
        }
        slotChangedCraftingGrid();
        return result;
    }
}
