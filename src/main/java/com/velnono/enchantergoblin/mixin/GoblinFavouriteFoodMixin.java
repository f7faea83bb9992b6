/*
 * Replaces getFavouriteFood on both GoblinTrader and VeinGoblinTrader with a value read from
 * config through GoblinFavouriteFoods.resolve. Vein goblins pass carrot as the fallback item, and
 * the other goblins pass apple.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.entity.GoblinFavouriteFoods;
import com.mrcrayfish.goblintraders.entity.GoblinTrader;
import com.mrcrayfish.goblintraders.entity.VeinGoblinTrader;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = {GoblinTrader.class, VeinGoblinTrader.class}, remap = false)
public abstract class GoblinFavouriteFoodMixin {

    @Inject(method = "getFavouriteFood()Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void enchantergoblin$configuredFavouriteFood(CallbackInfoReturnable<ItemStack> cir) {
        // One mixin targets two classes, so the runtime type picks the config entry. Setting the
        // return value at HEAD with cancellable true means the original body never runs.
        if ((Object) this instanceof VeinGoblinTrader) {
            cir.setReturnValue(GoblinFavouriteFoods.resolve(EnchanterConfig.VEIN_FAVOURITE_FOOD, Items.CARROT));
        } else {
            cir.setReturnValue(GoblinFavouriteFoods.resolve(EnchanterConfig.GOBLIN_FAVOURITE_FOOD, Items.APPLE));
        }
    }
}
