// Stand-in for Minecraft's item model resolver (the stand-in draws no item models).
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
