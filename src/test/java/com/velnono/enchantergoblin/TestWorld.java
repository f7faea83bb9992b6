package com.velnono.enchantergoblin;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

import standin.Start;

/** The stand-in game for a test: the mod loaded once per run, a fresh server and a player in the End at y 61. */
public final class TestWorld {
    static {
        try {
            Start.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel end = server.getLevel(Level.END);
    public final ServerPlayer player = new ServerPlayer(server, end);

    public TestWorld() {
        player.setPos(0.5, 61, 0.5);
        end.addFreshEntity(player);
        server.getPlayerList().add(player);
    }

    public Holder.Reference<Enchantment> enchantment(ResourceKey<Enchantment> key) {
        return server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
