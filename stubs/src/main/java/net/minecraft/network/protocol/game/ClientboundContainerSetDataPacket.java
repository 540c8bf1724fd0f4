// Stand-in for Minecraft's container data packet: one data slot value for the client's menu. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value) implements Packet {
    @Override
    public String describe() {
        return null;
    }

    @Override
    public void handleOnClient(Minecraft client) {
        if (client.player != null && client.player.containerMenu.containerId == containerId) {
            client.player.containerMenu.setData(id, value);
        }
    }
}
