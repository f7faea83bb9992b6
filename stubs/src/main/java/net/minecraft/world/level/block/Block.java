// Stand-in for Minecraft's block: hardness, whether it is solid, and the tool kind that mines it
// (null when any tool or hand does).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float destroyTime;
    private final boolean solid;
    private final String toolKind;
    private final boolean requiresCorrectTool;
    private final BlockState defaultState = new BlockState(this);

    public Block(float destroyTime, boolean solid, String toolKind, boolean requiresCorrectTool) {
        this.destroyTime = destroyTime;
        this.solid = solid;
        this.toolKind = toolKind;
        this.requiresCorrectTool = requiresCorrectTool;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public float destroyTime() {
        return destroyTime;
    }

    public boolean solid() {
        return solid;
    }

    public String toolKind() {
        return toolKind;
    }

    public boolean requiresCorrectTool() {
        return requiresCorrectTool;
    }
}
