// Stand-in for Minecraft's blocks that the stand-in worlds use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(0.0F, false, null, false);
    public static final Block END_STONE = new Block(3.0F, true, "pickaxe", true);
    public static final Block STONE = new Block(1.5F, true, "pickaxe", true);
    public static final Block DIRT = new Block(0.5F, true, "shovel", false);
    public static final Block OBSIDIAN = new Block(50.0F, true, "pickaxe", true);

    private Blocks() {
    }
}
