// Stand-in for Minecraft's NBT number tags (byte, short, int, long, float, double), keeping the boxed
// type so a saved int reads back as an int.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
