// Stand-in for Minecraft's swing animation data of an item.
package net.minecraft.world.item.component;

public record SwingAnimation(String type, int duration) {
}
