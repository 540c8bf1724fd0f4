// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection. Each packet sent is
// shown to the player and handed to the client when this player is the one the client plays. Not the game's code.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        String line = packet.describe();
        if (line != null) {
            player.show(line);
        }
        Minecraft client = Minecraft.getInstance();
        if (client.isPlayingAs(player)) {
            packet.handleOnClient(client);
        }
    }
}
