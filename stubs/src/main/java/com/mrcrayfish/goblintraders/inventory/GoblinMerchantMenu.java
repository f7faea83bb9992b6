// Stand-in for Goblin Traders' trading menu.
package com.mrcrayfish.goblintraders.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

public class GoblinMerchantMenu extends MerchantMenu {
    public GoblinMerchantMenu(int containerId, Inventory inventory, Merchant merchant) {
        super(containerId, inventory, merchant);
    }
}
