/*
 * Routes every crafting-grid result through GoblinTunedTransfer: the injector wraps the recipe's
 * assemble call inside CraftingMenu's grid-change handler, and the stack the transfer returns
 * replaces the assembled one.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.compat.GoblinTunedTransfer;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes the crafting grid's assembled result through the Goblin Tuned transfer.
 */
@Mixin(value = CraftingMenu.class, remap = false)
public abstract class GoblinTunedCraftingMixin {
    /**
     * With remap false here and on the class, the method and call target are matched by the names
     * as written, not remapped.
     */
    @WrapOperation(method = "slotChangedCraftingGrid", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/crafting/CraftingRecipe;assemble(Lnet/minecraft/world/item/crafting/CraftingInput;)Lnet/minecraft/world/item/ItemStack;"),
            remap = false)
    private ItemStack enchantergoblin$tunedResult(CraftingRecipe recipe, CraftingInput input, Operation<ItemStack> original) {
        // The recipe's own assemble runs first with the unchanged arguments; the transfer receives
        // the recipe, the grid and that result.
        return GoblinTunedTransfer.crafting(recipe, input, original.call(recipe, input));
    }
}
