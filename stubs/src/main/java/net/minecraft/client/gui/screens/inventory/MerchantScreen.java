// Stand-in for Minecraft's trading screen: seven offer rows from scrollOff, the selected offer
// (shopItem), the trader's title centred over the area right of the offer list, and a "Trades"
// label over the list.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private static final Component TRADES_LABEL = Component.translatable("merchant.trades");
    private int shopItem;
    private int scrollOff;

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 276;
    }

    /** Selects the offer in the given visible row. */
    public void selectRow(int row) {
        shopItem = scrollOff + row;
    }

    /** Scrolls the list by whole rows, keeping the last seven offers reachable. */
    public void scroll(int rows) {
        scrollOff = Math.max(0, Math.min(menu.getOffers().size() - 7, scrollOff + rows));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (int row = 0; row < 7 && scrollOff + row < menu.getOffers().size(); row++) {
            MerchantOffer offer = menu.getOffers().get(scrollOff + row);
            graphics.text(font, offer.getCostA() + " -> " + offer.getResult(), leftPos + 10, topPos + 24 + row * 20, 0xFF404040, false);
        }
    }

    /** A trader with a level shows it after the title; goblins have none. */
    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int level = 0;
        if (level > 0) {
            Component levelTitle = title.copy().append(Component.literal(" - " + level));
            graphics.text(font, levelTitle, 49 + imageWidth / 2 - font.width(levelTitle) / 2, 6, 0xFF404040, false);
        } else {
            graphics.text(font, title, 49 + imageWidth / 2 - font.width(title) / 2, 6, 0xFF404040, false);
        }
        graphics.text(font, TRADES_LABEL, 5 - font.width(TRADES_LABEL) / 2 + 48, 6, 0xFF404040, false);
    }
}
