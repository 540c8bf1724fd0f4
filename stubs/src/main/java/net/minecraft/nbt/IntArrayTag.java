// Stand-in for Minecraft's IntArrayTag: an NBT array of ints, used among other things for UUIDs. Not the game's code.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /** Keeps the given array itself; later changes to it show through. */
    public IntArrayTag(int[] values) {
        this.values = values;
    }

    /** The backing array, not a copy. */
    public int[] getAsIntArray() {
        return values;
    }

    public int size() {
        return values.length;
    }

    @Override
    public byte getId() {
        return TAG_INT_ARRAY;
    }

    @Override
    public IntArrayTag copy() {
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayTag tag && Arrays.equals(tag.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
