// Stand-in for Minecraft's StreamDecoder: reads a value from a buffer. Not the game's code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buffer);
}
