// Stand-in for Minecraft's synced entity data key: names one value of an entity's synced data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
