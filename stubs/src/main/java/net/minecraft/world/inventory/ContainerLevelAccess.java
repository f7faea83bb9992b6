// Stand-in for Minecraft's container level access: where a block menu is open.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() { };
}
