// Stand-in for Minecraft's NBT tag: a node of saved data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
