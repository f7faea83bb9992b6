// Stand-in for Minecraft's block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.solid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.destroyTime();
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresCorrectTool();
    }

    /** NeoForge's harvest check: blocks needing the right tool drop only with it in the main hand. */
    public boolean canHarvestBlock(Level level, BlockPos pos, Player player) {
        return !requiresCorrectToolForDrops() || player.getMainHandItem().isCorrectToolForDrops(this);
    }
}
