// Stand-in for Minecraft's Direction: the six faces of a block. Not the game's code.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
