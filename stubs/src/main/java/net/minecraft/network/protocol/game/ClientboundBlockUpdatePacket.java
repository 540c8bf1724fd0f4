// Stand-in for Minecraft's block update packet. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public record ClientboundBlockUpdatePacket(BlockPos pos, BlockState state) implements Packet {
    @Override
    public String describe() {
        return "block update at " + pos + ": " + state;
    }
}
