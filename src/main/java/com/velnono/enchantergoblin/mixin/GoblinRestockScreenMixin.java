/*
 * Draws a restock countdown on the merchant screen after its own labels, for menus that implement
 * RestockCountdownMenu while the config option is on. It reads seconds from the menu and shows a
 * "disabled" text, a formatted time, or nothing. The label is centred in the area right of the
 * trade list at y 60, and scaled down about its centre when it is too wide.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.trade.RestockCountdownMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantScreen.class)
public abstract class GoblinRestockScreenMixin extends AbstractContainerScreen<MerchantMenu> {

    protected GoblinRestockScreenMixin(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "extractLabels", at = @At("TAIL"), remap = false)
    private void enchantergoblin$drawRestockCountdown(GuiGraphicsExtractor graphics,
                                                      int mouseX, int mouseY, CallbackInfo ci) {
        if (!(this.menu instanceof RestockCountdownMenu countdown)
                || !EnchanterConfig.SHOW_RESTOCK_COUNTDOWN.get()) {
            return;
        }

        final Component label;
        int seconds = countdown.enchantergoblin$getRestockSeconds();
        // UNKNOWN covers menus whose slots are not set up yet; nothing is drawn for them.
        if (seconds == RestockCountdownMenu.UNKNOWN) return;
        if (seconds == RestockCountdownMenu.DISABLED) {
            label = Component.translatable("gui.enchantergoblin.restock.disabled");
        } else if (seconds >= 0) {
            // Hours appear only from 3600 seconds upward: 3725 renders as 1:02:05, while 125
            // renders as 02:05.
            String time = seconds >= 3600
                    ? String.format(Locale.ROOT, "%d:%02d:%02d",
                    seconds / 3600, (seconds / 60) % 60, seconds % 60)
                    : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
            label = Component.translatable("gui.enchantergoblin.restock.countdown", time);
        } else {
            // Other negative values are not a valid countdown; draw nothing.
            return;
        }

        // Midpoint between x 99 and the screen's right edge; with imageWidth 276 this is 187.
        int center = (99 + this.imageWidth) / 2;
        int labelWidth = this.font.width(label);
        int x = center - labelWidth / 2;
        // Shrink the label to fit right of the trade list, leaving a small margin at the edge.
        int maxWidth = Math.max(1, this.imageWidth - 99 - 12);
        // A label 200 wide under a 165 limit gets scale 0.825; shorter labels keep scale 1. The
        // inner Math.max avoids dividing by zero for an empty label.
        float scale = Math.min(1.0F, (float) maxWidth / Math.max(1, labelWidth));

        // Translating to (center, 60), scaling, then translating back makes the scale pivot on the
        // label's centre, so it stays centred on its row.
        if (scale < 1.0F) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(center, 60.0F);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-center, -60.0F);
        }
        // The finally block pops the matrix even if drawing throws, keeping the pose stack
        // balanced for later rendering.
        try {
            graphics.text(this.font, label, x, 60, 0xFF404040, false);
        } finally {
            if (scale < 1.0F) graphics.pose().popMatrix();
        }
    }
}
