// Stand-in for Minecraft's IntTag: an immutable NBT int. Not the game's code.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        // A new tag on every call, whereas the game reuses cached tags for small values.
        return new IntTag(value);
    }

    public int getAsInt() {
        return value;
    }

    public long getAsLong() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
