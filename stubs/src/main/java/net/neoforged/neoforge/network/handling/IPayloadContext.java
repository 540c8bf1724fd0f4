// Stand-in for NeoForge's IPayloadContext: what a payload handler learns about the receiving side. Not NeoForge's code.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server's player for a payload to the server, the client's own player otherwise. */
    Player player();
}
