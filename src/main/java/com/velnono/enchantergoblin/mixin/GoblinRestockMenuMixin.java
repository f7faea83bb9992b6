/*
 * Adds synced data slots to the goblin merchant menu and implements the two interfaces screens
 * read them through. One slot carries the restock countdown, and TradeRaritySlot.SLOT_COUNT more
 * carry trade rarities packed three bits per offer. The slots are added at the end of the
 * constructor, after the menu's own slots. The getters return UNKNOWN when read before that.
 */
package com.velnono.enchantergoblin.mixin;

import com.velnono.enchantergoblin.trade.RestockCountdownMenu;
import com.velnono.enchantergoblin.trade.RestockCountdownSlot;
import com.velnono.enchantergoblin.trade.TradeRarity;
import com.velnono.enchantergoblin.trade.TradeRarityMenu;
import com.velnono.enchantergoblin.trade.TradeRaritySlot;
import com.mrcrayfish.goblintraders.inventory.GoblinMerchantMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GoblinMerchantMenu.class, remap = false)
public abstract class GoblinRestockMenuMixin extends MerchantMenu implements RestockCountdownMenu, TradeRarityMenu {

    @Unique private DataSlot enchantergoblin$restockSlot;
    @Unique private DataSlot[] enchantergoblin$raritySlots;

    protected GoblinRestockMenuMixin(int containerId, Inventory inventory, Merchant merchant) {
        super(containerId, inventory, merchant);
    }

    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/item/trading/Merchant;)V",
            at = @At("RETURN"), remap = false)
    private void enchantergoblin$addRestockSlot(int containerId, Inventory inventory,
                                                Merchant merchant, CallbackInfo ci) {
        // addDataSlot registers each slot for syncing to the client menu, and the references are
        // kept so the getters can read the synced values.
        this.enchantergoblin$restockSlot = this.addDataSlot(new RestockCountdownSlot(merchant));
        this.enchantergoblin$raritySlots = new DataSlot[TradeRaritySlot.SLOT_COUNT];
        for (int i = 0; i < this.enchantergoblin$raritySlots.length; i++) {
            this.enchantergoblin$raritySlots[i] = this.addDataSlot(new TradeRaritySlot(merchant, i));
        }
    }

    @Override
    public int enchantergoblin$getRestockSeconds() {
        // Returns UNKNOWN until the constructor hook has run.
        return this.enchantergoblin$restockSlot == null ? RestockCountdownMenu.UNKNOWN : this.enchantergoblin$restockSlot.get();
    }

    @Override
    public TradeRarity enchantergoblin$getTradeRarity(int index) {
        if (index < 0 || this.enchantergoblin$raritySlots == null) return TradeRarity.UNKNOWN;
        // Offer index i lives in slot i / OFFERS_PER_SLOT, at bit offset (i % OFFERS_PER_SLOT) * 3
        // within that slot's int.
        int group = index / TradeRaritySlot.OFFERS_PER_SLOT;
        // Indexes beyond the packed capacity return UNKNOWN instead of reading past the array.
        if (group >= this.enchantergoblin$raritySlots.length) return TradeRarity.UNKNOWN;
        int shift = (index % TradeRaritySlot.OFFERS_PER_SLOT) * 3;
        // The unsigned shift keeps sign bits out, and & 7 keeps exactly three bits, so byId
        // receives an id from 0 to 7.
        return TradeRarity.byId((this.enchantergoblin$raritySlots[group].get() >>> shift) & 7);
    }
}
