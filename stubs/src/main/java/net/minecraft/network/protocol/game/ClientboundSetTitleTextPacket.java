// Stand-in for Minecraft's title packet. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet {
    @Override
    public String describe() {
        return "title: " + ComponentText.styled(text);
    }
}
