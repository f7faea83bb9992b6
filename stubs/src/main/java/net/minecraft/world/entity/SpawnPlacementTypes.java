// Stand-in for Minecraft's spawn placement types.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    /** A solid block below and a free block at the position. */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()
                    && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();

    private SpawnPlacementTypes() {
    }
}
