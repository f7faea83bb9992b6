// Stand-in for Minecraft's server: the world registries (vanilla enchantments and damage types), a
// flat Overworld and End, the players and advancements, and the tick loop, which posts NeoForge's
// server tick events around the level ticks.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registries = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /**
     * Only an Overworld and an End exist, so any other dimension key, such as the Nether, gives
     * null from getLevel here, and only enchantments and damage types are in the world registries.
     */
    public MinecraftServer() {
        Enchantments.bootstrap(registries.add(new Registry<>(Registries.ENCHANTMENT)));
        DamageTypes.bootstrap(registries.add(new Registry<>(Registries.DAMAGE_TYPE)));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, 63, Blocks.DIRT));
        levels.put(Level.END, new ServerLevel(this, Level.END, 60, Blocks.END_STONE));
    }

    public RegistryAccess registryAccess() {
        return registries;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
