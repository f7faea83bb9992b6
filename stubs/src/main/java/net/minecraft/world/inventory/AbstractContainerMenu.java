// Stand-in for Minecraft's container menu: slots and data slots; broadcastChanges sends changed
// data slots to the synchronizer (the client side of the menu), which gets them all first.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private BiConsumer<Integer, Integer> synchronizer = (id, value) -> { };

    protected AbstractContainerMenu(MenuType<?> type, int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    /** A data slot update received from the server. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /** Connects the client side and sends it every data slot, as when a menu opens. */
    public void setSynchronizer(BiConsumer<Integer, Integer> synchronizer) {
        this.synchronizer = synchronizer;
        for (int id = 0; id < dataSlots.size(); id++) {
            dataSlots.get(id).checkAndClearUpdateFlag();
            synchronizer.accept(id, dataSlots.get(id).get());
        }
    }

    public void broadcastChanges() {
        for (int id = 0; id < dataSlots.size(); id++) {
            if (dataSlots.get(id).checkAndClearUpdateFlag()) synchronizer.accept(id, dataSlots.get(id).get());
        }
    }
}
