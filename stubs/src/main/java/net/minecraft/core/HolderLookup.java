// Stand-in for Minecraft's HolderLookup: access to registries while reading and writing data. Not the game's code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
