// Stand-in for Minecraft's item combiner menu (anvil, smithing): input slots 0 and 1, result slot 2.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final Container inputSlots;
    protected final Container resultSlots = new SimpleContainer(1);
    protected final Player player;
    protected final ContainerLevelAccess access;

    protected ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access,
                               ItemCombinerMenuSlotDefinition slots) {
        super(type, containerId);
        this.player = inventory.player;
        this.access = access;
        // Changes to these inputs don't run createResult here, while Minecraft's input container
        // rebuilds the result whenever it changes.
        this.inputSlots = new SimpleContainer(slots.inputs());
        for (int i = 0; i < slots.inputs(); i++) addSlot(new Slot(inputSlots, i));
        addSlot(new Slot(resultSlots, 0));
    }

    public abstract void createResult();
}
