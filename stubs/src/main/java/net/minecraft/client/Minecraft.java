// Stand-in for Minecraft's client: the connected level and connection, the font and the GUI.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins (or, with nulls, leaves) a world. */
    public void setLevel(ClientLevel level, ClientPacketListener connection) {
        this.level = level;
        this.connection = connection;
    }
}
