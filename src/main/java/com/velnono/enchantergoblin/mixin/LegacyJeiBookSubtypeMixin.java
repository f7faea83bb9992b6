/*
 * Hooks JEI's vanilla-plugin subtype lambda so that enchanted books use LegacyBookSubtype's key,
 * while JEI keeps its own logic for every other stack.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.client.jei.LegacyBookSubtype;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mezz.jei.library.plugins.vanilla.VanillaPlugin", remap = false)
@Pseudo
public abstract class LegacyJeiBookSubtypeMixin
{
    /**
     * Targets a synthetic lambda by its generated name. With require = 0, a mismatch means no
     * injection and JEI's own key is used. Setting the return value cancels the lambda, because
     * the injection is cancellable; other stacks fall through untouched.
     */
    @Inject(method = "lambda$registerItemSubtypes$1(Lnet/minecraft/world/item/ItemStack;Lmezz/jei/api/ingredients/subtypes/UidContext;)Ljava/lang/String;",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void enchantergoblin$stableBookSubtype(ItemStack stack, UidContext context, CallbackInfoReturnable<String> cir)
    {
        /* Enchanted books get the stable subtype key from LegacyBookSubtype instead of JEI's own. */
        if(stack.is(Items.ENCHANTED_BOOK)) cir.setReturnValue(LegacyBookSubtype.key(stack));
    }
}
