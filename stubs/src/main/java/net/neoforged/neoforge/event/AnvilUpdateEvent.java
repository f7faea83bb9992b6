// Stand-in for NeoForge's anvil update event: posted after the anvil computed its result, which
// listeners may replace.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class AnvilUpdateEvent extends Event {
    private final ItemStack right;
    private ItemStack output;
    private int cost;

    public AnvilUpdateEvent(ItemStack right, ItemStack output, int cost) {
        this.right = right;
        this.output = output;
        this.cost = cost;
    }

    public ItemStack getRight() {
        return right;
    }

    public ItemStack getOutput() {
        return output;
    }

    public void setOutput(ItemStack output) {
        this.output = output;
    }

    public int getCost() {
        return cost;
    }
}
