// Stand-in for Minecraft's NBT int array tag.
package net.minecraft.nbt;

public record IntArrayTag(int[] value) implements Tag {
    @Override
    public Tag copy() {
        return new IntArrayTag(value.clone());
    }
}
