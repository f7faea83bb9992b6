/*
 * Renames one client advancement tab: when the tab's root advancement is
 * enchantergoblin:goblins/root, its title becomes the translatable key
 * advancements.enchantergoblin.tab. Every other tab keeps the title the original method computed.
 */
package com.velnono.enchantergoblin.mixin;

import net.minecraft.client.gui.screens.advancements.AdvancementTab;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AdvancementTab.class)
public abstract class GoblinAdvancementTabMixin {

    @Inject(method = "getTitle()Lnet/minecraft/network/chat/Component;", at = @At("RETURN"), cancellable = true)
    private void enchantergoblin$tabName(CallbackInfoReturnable<Component> cir) {
        AdvancementTab tab = (AdvancementTab) (Object) this;
        // Injected at RETURN, so the original title is built first and only replaced for this one
        // root id.
        if (tab.getRootNode().holder().id()
                .equals(Identifier.fromNamespaceAndPath("enchantergoblin", "goblins/root"))) {
            cir.setReturnValue(Component.translatable("advancements.enchantergoblin.tab"));
        }
    }
}
