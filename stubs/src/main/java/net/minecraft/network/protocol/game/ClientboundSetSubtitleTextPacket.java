// Stand-in for Minecraft's subtitle packet. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet {
    @Override
    public String describe() {
        return "subtitle: " + ComponentText.styled(text);
    }
}
