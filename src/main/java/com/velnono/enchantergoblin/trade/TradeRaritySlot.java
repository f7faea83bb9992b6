/*
 * Carries offer rarities from server to client through menu data slots, five offers per slot. On
 * the server, get packs rarity ids read from the goblin. On the client, set stores the synced
 * packed int.
 */
package com.velnono.enchantergoblin.trade;

import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.trading.Merchant;

/** Synchronizes five three-bit rarities in each container-data slot. */
public final class TradeRaritySlot extends DataSlot {
    public static final int OFFERS_PER_SLOT = 5;
    /**
     * 32 slots of 5 offers each cover offer indexes 0 to 159.
     */
    public static final int SLOT_COUNT = 32;

    private final GoblinTradeRarityData serverData;
    private final int firstOffer;
    private int clientValue;

    /**
     * Group g covers offers 5g to 5g + 4. A server-side goblin is cast to GoblinTradeRarityData,
     * so it must implement that interface.
     */
    public TradeRaritySlot(Merchant merchant, int group) {
        this.serverData = merchant instanceof AbstractGoblinEntity goblin && !goblin.isClientSide()
                ? (GoblinTradeRarityData) goblin : null;
        this.firstOffer = group * OFFERS_PER_SLOT;
    }

    @Override
    public int get() {
        if (this.serverData == null) {
            return this.clientValue;
        }
        int packed = 0;
        for (int i = 0; i < OFFERS_PER_SLOT; i++) {
            // Each id is masked to 3 bits and shifted to bits 3i. Example: ids [1, 3, 0, 5, 2]
            // pack to 1 + 24 + 0 + 2560 + 8192 = 10777.
            packed |= (this.serverData.enchantergoblin$getTradeRarityId(this.firstOffer + i) & 7) << (i * 3);
        }
        return packed;
    }

    @Override
    public void set(int value) {
        if (this.serverData == null) {
            this.clientValue = value;
        }
    }
}
