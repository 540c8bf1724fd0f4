// Stand-in for Minecraft's CompoundTag: an NBT map from names to tags, read with defaults for missing keys. Not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class CompoundTag implements Tag {
    // Insertion order keeps saved files stable from one save to the next.
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** Stores the tag itself, not a copy, and returns the tag it replaced, if any. */
    public Tag put(String key, Tag tag) {
        return tags.put(Objects.requireNonNull(key, "NBT key"), Objects.requireNonNull(tag, "NBT tag"));
    }

    /** The stored tag, or null when the key is missing. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /** The live key set of this compound. */
    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    /** True only for a stored numeric value other than 0. */
    public boolean getBoolean(String key) {
        return (byte) numberOf(key) != 0;
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    /** Any stored byte, int or long, narrowed to an int; 0 when missing or not a number. */
    public int getInt(String key) {
        return (int) numberOf(key);
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    /** Any stored byte, int or long; 0 when missing or not a number. */
    public long getLong(String key) {
        return numberOf(key);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    /** "" when missing or not a string. */
    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    /** The stored compound itself, or a new empty one (not stored) when missing or of another type. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * The stored list itself when it holds elements of the given type or is empty; otherwise a new
     * empty list that is not stored.
     */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** Stored as an int array of four: most significant half first, high word first. */
    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag tag && tag.size() == 4;
    }

    /** Throws IllegalArgumentException unless hasUUID(key). */
    public UUID getUUID(String key) {
        if (!(tags.get(key) instanceof IntArrayTag tag) || tag.size() != 4) {
            throw new IllegalArgumentException("No UUID stored under " + key);
        }
        int[] words = tag.getAsIntArray();
        long most = ((long) words[0] << 32) | (words[1] & 0xFFFFFFFFL);
        long least = ((long) words[2] << 32) | (words[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            copy.tags.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    private long numberOf(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag byteTag) {
            return byteTag.getAsLong();
        }
        if (tag instanceof IntTag intTag) {
            return intTag.getAsLong();
        }
        if (tag instanceof LongTag longTag) {
            return longTag.getAsLong();
        }
        return 0L;
    }
}
