// Stand-in for Minecraft's server player: a player on the server, with advancement progress.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    /**
     * The server argument is ignored, while the game's player keeps it.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public void tick() {
        super.tick();
    }
}
