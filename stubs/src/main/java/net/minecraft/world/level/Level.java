// Stand-in for Minecraft's level: a flat world (a floor of one block up to floorY, air above), its
// entities, time and registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private final boolean clientSide;
    private final int floorY;
    private final Block floor;
    private final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registries, boolean clientSide, int floorY, Block floor) {
        this.dimension = dimension;
        this.registries = registries;
        this.clientSide = clientSide;
        this.floorY = floorY;
        this.floor = floor;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return (pos.getY() <= floorY ? floor : Blocks.AIR).defaultBlockState();
    }

    public abstract List<? extends Player> players();

    /** A negative distance counts players at any range. */
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player nearest = null;
        for (Player player : players()) {
            double distance = player.distanceToSqr(entity);
            if ((maxDistance < 0 || distance < maxDistance * maxDistance) && (nearest == null || distance < nearest.distanceToSqr(entity))) {
                nearest = player;
            }
        }
        return nearest;
    }

    public boolean addFreshEntity(Entity entity) {
        // Appends every entity, even one already listed, and returns true; Minecraft's server
        // level refuses an entity whose UUID is already present.
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        // Matches by the entity's position point, whereas Minecraft tests whether the entity's
        // bounding box intersects the box.
        return entities.stream().filter(e -> e.getType() == type && !e.isRemoved() && box.contains(e.getX(), e.getY(), e.getZ()))
                .map(e -> (T) e).filter(filter).toList();
    }
}
