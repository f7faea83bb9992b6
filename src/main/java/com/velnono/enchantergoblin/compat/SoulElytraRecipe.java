/*
 * A custom crafting recipe that builds a soul elytra from a fixed 3×3 pattern with an elytra in
 * the center. matches checks each slot by registry id; assemble makes a fresh soul elytra and
 * passes the center elytra through GoblinTunedTransfer.upgrade, which returns the fresh stack
 * unchanged when the elytra is untuned and EMPTY when enchantments cannot merge.
 */
package com.velnono.enchantergoblin.compat;

import com.velnono.enchantergoblin.core.ModRecipes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafts Deeper and Darker's Soul Elytra from an elytra, carrying over its Goblin Tuned data.
 */
public final class SoulElytraRecipe extends CustomRecipe {
    private static final Identifier SCULK_BONE = Identifier.parse("deeperdarker:sculk_bone");
    private static final Identifier SOUL_CRYSTAL = Identifier.parse("deeperdarker:soul_crystal");
    private static final Identifier SOUL_DUST = Identifier.parse("deeperdarker:soul_dust");
    private static final Identifier SOUL_ELYTRA = Identifier.parse("deeperdarker:soul_elytra");
    private static final Identifier ELYTRA = Identifier.parse("minecraft:elytra");

    /**
     * One shared instance; getSerializer ties it to the registered serializer.
     */
    public static final SoulElytraRecipe INSTANCE = new SoulElytraRecipe();

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Slot indices assume a 3×3 row-major grid: bone, crystal, bone; dust, elytra, dust; bone,
        // empty, bone.
        if (input.width() != 3 || input.height() != 3) {
            return false;
        }
        return is(input, 0, SCULK_BONE) && is(input, 1, SOUL_CRYSTAL) && is(input, 2, SCULK_BONE)
                && is(input, 3, SOUL_DUST) && is(input, 4, ELYTRA) && is(input, 5, SOUL_DUST)
                && is(input, 6, SCULK_BONE) && input.getItem(7).isEmpty() && is(input, 8, SCULK_BONE);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        Item soulElytra = BuiltInRegistries.ITEM.getValue(SOUL_ELYTRA);
        if (soulElytra == null) {
            // No output is offered when the soul elytra item cannot be resolved.
            return ItemStack.EMPTY;
        }
        var source = input.getItem(4);
        // Slot 4 is the center elytra; source and result are always different items here, as
        // upgrade requires.
        return GoblinTunedTransfer.upgrade(source, new ItemStack(soulElytra));
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return ModRecipes.SOUL_ELYTRA.get();
    }

    private static boolean is(CraftingInput input, int slot, Identifier id) {
        // Empty slots never match, and ids compare as Identifier values, not strings.
        var stack = input.getItem(slot);
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(id);
    }

}
