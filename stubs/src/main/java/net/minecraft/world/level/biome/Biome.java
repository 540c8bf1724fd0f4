// Stand-in for Minecraft's Biome: a biome registry entry. Not the game's code.
package net.minecraft.world.level.biome;

public final class Biome {
}
