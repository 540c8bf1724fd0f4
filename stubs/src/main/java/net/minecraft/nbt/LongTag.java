// Stand-in for Minecraft's LongTag: an immutable NBT long. Not the game's code.
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    /** Keeps only the low 32 bits. */
    public int getAsInt() {
        return (int) value;
    }

    public long getAsLong() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
