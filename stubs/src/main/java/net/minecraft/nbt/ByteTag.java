// Stand-in for Minecraft's ByteTag: an immutable NBT byte, also used for booleans. Not the game's code.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        // Allocates a new tag on each call, whereas the game hands out cached instances for all
        // 256 byte values.
        return new ByteTag(value);
    }

    public static ByteTag valueOf(boolean value) {
        return new ByteTag(value ? (byte) 1 : (byte) 0);
    }

    public byte getAsByte() {
        return value;
    }

    public int getAsInt() {
        return value;
    }

    public long getAsLong() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
