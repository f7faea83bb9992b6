// Stand-in for Minecraft's entity spawn reason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, EVENT, SPAWN_ITEM_USE, LOAD
}
