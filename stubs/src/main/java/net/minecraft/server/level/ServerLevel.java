// Stand-in for Minecraft's server level.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int floorY, Block floor) {
        super(dimension, server.registryAccess(), false, floorY, floor);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public ServerPlayer getRandomPlayer() {
        List<ServerPlayer> players = players();
        return players.isEmpty() ? null : players.get(getRandom().nextInt(players.size()));
    }

    /** Advances time, lets mobs despawn, and ticks every entity, dropping removed ones. */
    public void tick() {
        // Unlike the game's tick, which also runs weather, chunks and block ticks, this one only
        // does the steps below.
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity instanceof Mob mob) mob.checkDespawn();
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
