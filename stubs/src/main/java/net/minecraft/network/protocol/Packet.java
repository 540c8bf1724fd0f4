// Stand-in for Minecraft's Packet: a message from the server to a player's client. Not the game's code.
package net.minecraft.network.protocol;

import net.minecraft.client.Minecraft;

public interface Packet {
    /** The line the player is shown for this packet, or null when it shows nothing by itself. */
    String describe();

    /** What the player's client does with the packet. */
    default void handleOnClient(Minecraft client) {
    }
}
