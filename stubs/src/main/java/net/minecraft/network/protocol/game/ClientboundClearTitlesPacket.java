// Stand-in for Minecraft's clear-titles packet. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet {
    @Override
    public String describe() {
        return resetTimes ? "titles cleared, timings reset" : "titles cleared";
    }
}
