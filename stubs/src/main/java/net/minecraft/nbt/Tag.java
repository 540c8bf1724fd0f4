// Stand-in for Minecraft's Tag: the common type of all NBT values, with their type ids. Not the game's code.
package net.minecraft.nbt;

public interface Tag {
    /** Element type of a list that has never held anything. */
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    byte getId();

    /** A copy that shares nothing mutable with this tag. */
    Tag copy();
}
