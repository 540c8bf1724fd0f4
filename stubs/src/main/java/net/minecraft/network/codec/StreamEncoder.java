// Stand-in for Minecraft's StreamEncoder: writes a value to a buffer. Not the game's code.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<B, V> {
    void encode(B buffer, V value);
}
