// Stand-in for Minecraft's client connection to a server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
