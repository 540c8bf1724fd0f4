// Stand-in for Minecraft's open-screen packet: the client makes its copy of the menu and its screen. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet {
    public ClientboundOpenScreenPacket(int containerId, AbstractContainerMenu menu, Component title) {
        this(containerId, menu.getType(), title);
    }

    @Override
    public String describe() {
        return null;
    }

    @Override
    public void handleOnClient(Minecraft client) {
        client.openMenuScreen(containerId, type, title);
    }
}
