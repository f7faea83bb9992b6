/*
 * Sends a goblin's remaining restock time, in whole seconds, through a menu data slot. On the
 * server it computes the value from the goblin's restock counters. On the client it only holds the
 * synced value.
 */
package com.velnono.enchantergoblin.trade;

import com.velnono.enchantergoblin.mixin.GoblinRestockAccessor;
import com.mrcrayfish.goblintraders.entity.AbstractGoblinEntity;

import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.trading.Merchant;

public final class RestockCountdownSlot extends DataSlot {
    private final AbstractGoblinEntity serverGoblin;
    private int clientValue = RestockCountdownMenu.UNKNOWN;

    /**
     * Only a server-side goblin is kept. Client instances and non-goblin merchants keep null and
     * act as plain storage.
     */
    public RestockCountdownSlot(Merchant merchant) {
        this.serverGoblin = merchant instanceof AbstractGoblinEntity goblin && !goblin.isClientSide()
                ? goblin : null;
    }

    @Override
    public int get() {
        if (this.serverGoblin == null) {
            return this.clientValue;
        }
        GoblinRestockAccessor restock = (GoblinRestockAccessor) this.serverGoblin;
        int maximum = restock.enchantergoblin$getRestockMaximum();
        // A maximum of -1 is reported as DISABLED rather than as a countdown.
        if (maximum == -1) {
            return RestockCountdownMenu.DISABLED;
        }
        // The subtraction is done in long and clamped at zero. Adding 19 before dividing by 20
        // rounds up: 21 ticks give 2 seconds, 20 give 1 and 0 give 0.
        long remainingTicks = Math.max(0L,
                (long) maximum - restock.enchantergoblin$getRestockElapsed());
        return (int) ((remainingTicks + 19L) / 20L);
    }

    @Override
    public void set(int value) {
        // On the server the value is always derived from the goblin, so incoming writes are
        // ignored.
        if (this.serverGoblin == null) {
            this.clientValue = value;
        }
    }
}
