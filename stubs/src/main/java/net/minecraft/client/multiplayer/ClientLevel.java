// Stand-in for Minecraft's client level: the client's copy of a world.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class ClientLevel extends Level {
    /**
     * Takes only a dimension and registries and fixes the other Level arguments, unlike
     * Minecraft's ClientLevel.
     */
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registries) {
        super(dimension, registries, true, 60, Blocks.END_STONE);
    }

    @Override
    public List<Player> players() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
