/*
 * Draws rarity and remaining-use information on the merchant screen, but only when its menu is a
 * TradeRarityMenu. Both title text calls in extractLabels are shortened with an ellipsis to fit
 * the space right of the offer list. After the contents are drawn, each visible offer row gets a
 * coloured rarity stripe, and a column of uses badges is drawn to the left of the window. After
 * the labels, the selected offer gets a rarity and uses label, scaled down when too wide.
 * SHOW_TRADE_RARITY and SHOW_REMAINING_TRADE_USES gate each part separately. The shadowed shopItem
 * and scrollOff fields pick the selected offer and the first visible row, and the static helpers
 * share one remaining-uses calculation between the column and the label.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.config.EnchanterConfig;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.velnono.enchantergoblin.trade.TradeRarityMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(MerchantScreen.class)
public abstract class GoblinTradeRarityScreenMixin extends AbstractContainerScreen<MerchantMenu> {
    /**
     * Index of the selected offer, used to highlight its badge and to choose the label's offer.
     */
    @Shadow private int shopItem;
    /**
     * Index of the offer shown in the first of the seven visible rows.
     */
    @Shadow private int scrollOff;

    protected GoblinTradeRarityScreenMixin(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Ordinals 0 and 1 are the first two text calls in extractLabels; both go through the same
     * fitting step.
     */
    @ModifyArgs(method = "extractLabels",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V",
                    ordinal = 0),
            remap = false)
    private void enchantergoblin$fitLevelTitle(Args args) {
        enchantergoblin$fitTitle(args);
    }

    @ModifyArgs(method = "extractLabels",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V",
                    ordinal = 1),
            remap = false)
    private void enchantergoblin$fitPlainTitle(Args args) {
        enchantergoblin$fitTitle(args);
    }

    // Truncates the title with an ellipsis so it fits the area right of the offer list, then re-centres it.
    @Unique
    private void enchantergoblin$fitTitle(Args args) {
        if (!(this.menu instanceof TradeRarityMenu)) return;
        Component title = args.get(1);
        // Width right of the 99-pixel offer list, less a 12-pixel margin; with imageWidth 276 that
        // leaves 165 pixels.
        int availableWidth = this.imageWidth - 99 - 12;
        if (this.font.width(title) <= availableWidth) return;
        String ellipsis = "\u2026";
        // Room is kept for the ellipsis itself, clamped at 0 so a tiny area cannot give a negative
        // width.
        int textAvailableWidth = Math.max(0, availableWidth - this.font.width(ellipsis));
        title = Component.literal(this.font.plainSubstrByWidth(title.getString(), textAvailableWidth) + ellipsis);
        args.set(1, title);
        // Argument 2 is the x position, re-centred on the midpoint of the area right of x 99:
        // imageWidth 276 gives centre 187, so a 160-pixel title starts at 107.
        args.set(2, ((99 + this.imageWidth) / 2) - this.font.width(title) / 2);
    }

    @Inject(method = "extractContents", at = @At("TAIL"), remap = false)
    private void enchantergoblin$drawRarityStripes(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        if (!(this.menu instanceof TradeRarityMenu rarityMenu)) return;
        MerchantOffers offers = this.menu.getOffers();
        // An out-of-range scroll position skips both the stripes and the uses column.
        if (this.scrollOff < 0 || this.scrollOff >= offers.size()) return;
        if (EnchanterConfig.SHOW_TRADE_RARITY.get()) {
            // Up to seven rows, stopping early at the end of the offer list.
            for (int row = 0; row < 7 && this.scrollOff + row < offers.size(); row++) {
                TradeRarity rarity = rarityMenu.enchantergoblin$getTradeRarity(this.scrollOff + row);
                if (rarity == TradeRarity.UNKNOWN) continue;
                int y = this.topPos + 20 + row * 20;
                // A dark 2-pixel-wide bar 16 pixels tall, then the rarity colour inset by 1 pixel
                // top and bottom, which leaves dark caps.
                graphics.fill(this.leftPos + 7, y, this.leftPos + 9, y + 16, 0xFF303030);
                graphics.fill(this.leftPos + 7, y + 1, this.leftPos + 9, y + 15, rarity.color);
            }
        }

        if (!EnchanterConfig.SHOW_REMAINING_TRADE_USES.get() || offers.isEmpty()) return;

        // Example: 10 offers scrolled to 5 show 5 rows.
        int visibleCount = Math.min(7, offers.size() - this.scrollOff);
        if (visibleCount <= 0 || this.scrollOff < 0) return;
        Component header = Component.translatable("gui.enchantergoblin.trade_uses.header");
        int width = Math.max(34, this.font.width(header) + 10);
        // Sizing from every offer keeps the column width steady while scrolling.
        for (MerchantOffer offer : offers) width = Math.max(width, this.font.width(enchantergoblin$usesText(offer)) + 10);
        int scrollbarLeft = this.leftPos - 3;
        // The column must end left of the scrollbar and keep x 2 or more on screen.
        int availableWidth = scrollbarLeft - 2;
        // Too wide for all offers: size the column to the visible rows only.
        if (width > availableWidth) {
            // The width is recomputed from the header and the visible rows only.
            width = Math.max(34, this.font.width(header) + 10);
            for (int row = 0; row < visibleCount; row++) {
                width = Math.max(width, this.font.width(enchantergoblin$usesText(offers.get(this.scrollOff + row))) + 10);
            }
        }
        int left = scrollbarLeft - width;
        // If even the visible rows don't fit, no column is drawn.
        if (left < 2) return;

        graphics.fill(left, this.topPos, scrollbarLeft, this.topPos + this.imageHeight, 0xFF000000);
        graphics.text(this.font, header, left + (width - this.font.width(header)) / 2, this.topPos + 6, 0xFFFFFFFF, false);

        for (int row = 0; row < visibleCount; row++) {
            int index = this.scrollOff + row;
            MerchantOffer offer = offers.get(index);
            int y = this.topPos + 18 + row * 20;
            // Three nested fills: a white border for the selected offer or black otherwise, a
            // black ring, then the uses colour.
            graphics.fill(left + 2, y, scrollbarLeft - 2, y + 19, index == this.shopItem ? 0xFFFFFFFF : 0xFF000000);
            graphics.fill(left + 3, y + 1, scrollbarLeft - 3, y + 18, 0xFF000000);
            graphics.fill(left + 4, y + 2, scrollbarLeft - 4, y + 17, enchantergoblin$usesColor(offer));
            String text = enchantergoblin$usesText(offer);
            graphics.text(this.font, text, left + (width - this.font.width(text)) / 2, y + 6, 0xFF000000, false);
        }
    }

    @Inject(method = "extractLabels", at = @At("TAIL"), remap = false)
    private void enchantergoblin$drawSelectedRarity(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo callback) {
        if (!(this.menu instanceof TradeRarityMenu rarityMenu)) return;
        if (this.shopItem < 0 || this.shopItem >= this.menu.getOffers().size()) return;

        boolean drawRarity = EnchanterConfig.SHOW_TRADE_RARITY.get();
        boolean drawUses = EnchanterConfig.SHOW_REMAINING_TRADE_USES.get();
        if (!drawRarity && !drawUses) return;

        MerchantOffer offer = this.menu.getOffers().get(this.shopItem);
        TradeRarity rarity = rarityMenu.enchantergoblin$getTradeRarity(this.shopItem);
        Component text = Component.translatable(rarity.translationKey);
        String usesText = enchantergoblin$usesText(offer);
        int rarityWidth = drawRarity ? this.font.width(text) : 0;
        int usesWidth = drawUses ? this.font.width(usesText) : 0;
        // The 8-pixel gap is used only when both parts are shown.
        int gap = drawRarity && drawUses ? 8 : 0;
        int centerX = (99 + this.imageWidth) / 2;
        int combinedWidth = rarityWidth + gap + usesWidth;
        // Left edge of the combined rarity and uses label, centred on the same midpoint the title
        // uses.
        int x = centerX - combinedWidth / 2;

        // Shrink the label around its centre when it doesn't fit.
        int availableWidth = Math.max(1, this.imageWidth - 99 - 12);
        // Example: 165 pixels available and a 200-pixel label give 165 / 204, about 0.81; the
        // scale is capped at 1, so short labels stay full size.
        float scale = Math.min(1.0f, availableWidth / (float) Math.max(1, combinedWidth + 4));
        if (scale < 1.0f) {
            graphics.pose().pushMatrix();
            // Translate, scale, then translate back, so the label shrinks around the point
            // (centerX, 21) and stays centred.
            graphics.pose().translate(centerX, 21.0f);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-centerX, -21.0f);
        }

        try {
            if (drawRarity) {
                // Four dark copies offset by 1 pixel in each direction form an outline under the
                // coloured text.
                graphics.text(this.font, text, x - 1, 21, 0xFF303030, false);
                graphics.text(this.font, text, x + 1, 21, 0xFF303030, false);
                graphics.text(this.font, text, x, 20, 0xFF303030, false);
                graphics.text(this.font, text, x, 22, 0xFF303030, false);
                graphics.text(this.font, text, x, 21, rarity.color, false);
            }
            if (drawUses) {
                int usesX = x + rarityWidth + gap;
                // A black box 2 pixels wider than the text, then the uses colour inset by 1 pixel,
                // behind black text.
                graphics.fill(usesX - 2, 19, usesX + usesWidth + 2, 30, 0xFF000000);
                graphics.fill(usesX - 1, 20, usesX + usesWidth + 1, 29, enchantergoblin$usesColor(offer));
                graphics.text(this.font, usesText, usesX, 21, 0xFF000000, false);
            }
        } finally {
            // Pops only if a matrix was pushed, so the pose stack stays balanced even when drawing
            // throws.
            if (scale < 1.0f) graphics.pose().popMatrix();
        }
    }

    @Unique
    private static int enchantergoblin$remainingUses(MerchantOffer offer) {
        // Maximum minus uses in long arithmetic, clamped between 0 and the non-negative maximum;
        // 15 uses of 12 gives -3, shown as 0.
        return (int) Math.max(0L, Math.min(Math.max(0, offer.getMaxUses()), offer.getMaxUses() - (long) offer.getUses()));
    }

    @Unique
    private static String enchantergoblin$usesText(MerchantOffer offer) {
        // Example: 8 uses of 12 reads "4/12".
        return enchantergoblin$remainingUses(offer) + "/" + Math.max(0, offer.getMaxUses());
    }

    @Unique
    private static int enchantergoblin$usesColor(MerchantOffer offer) {
        int remaining = enchantergoblin$remainingUses(offer);
        int max = offer.getMaxUses();
        // Red for a non-positive maximum or an exhausted offer, which also keeps the division
        // below away from zero.
        if (max <= 0 || remaining == 0) return 0xFFFF5555;
        // Integer percent: 9 of 12 gives 75, which is green, and 5 of 12 gives 41, which is
        // orange.
        long percentRemaining = remaining * 100L / max;
        if (percentRemaining >= 75L) return 0xFF00AA00;
        if (percentRemaining >= 50L) return 0xFFFFFF55;
        if (percentRemaining >= 25L) return 0xFFFFAA00;
        return 0xFFFF5555;
    }
}
