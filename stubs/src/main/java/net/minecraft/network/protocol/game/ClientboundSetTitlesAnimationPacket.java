// Stand-in for Minecraft's title timing packet (fade in, stay, fade out in ticks). Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
    @Override
    public String describe() {
        return "title timing: fade in " + fadeIn + ", stay " + stay + ", fade out " + fadeOut;
    }
}
