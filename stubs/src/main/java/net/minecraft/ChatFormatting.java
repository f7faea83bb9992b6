// Stand-in for Minecraft's chat formatting codes (the colours the mod uses).
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), GREEN(0x55FF55), GOLD(0xFFAA00), WHITE(0xFFFFFF);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}
