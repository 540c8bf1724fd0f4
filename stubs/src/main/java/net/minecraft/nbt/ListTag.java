// Stand-in for Minecraft's ListTag: an ordered NBT list whose elements all share one type. Not the game's code.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType = TAG_END;

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id shared by the elements; TAG_END while nothing has been added. */
    public byte getElementType() {
        return elementType;
    }

    /**
     * Appends the tag itself, not a copy, and returns true. The first element fixes the list's type;
     * a tag of another type is refused with UnsupportedOperationException.
     */
    public boolean add(Tag tag) {
        Objects.requireNonNull(tag, "NBT tag");
        if (elements.isEmpty()) {
            elementType = tag.getId();
        } else if (tag.getId() != elementType) {
            throw new UnsupportedOperationException(
                    "Cannot add a tag of type " + tag.getId() + " to a list of type " + elementType);
        }
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    /** Throws IndexOutOfBoundsException outside 0..size()-1. */
    public Tag get(int index) {
        return elements.get(index);
    }

    /** "" when the index is out of range or the element is not a string. */
    public String getString(int index) {
        return element(index) instanceof StringTag tag ? tag.getAsString() : "";
    }

    /** 0 when the index is out of range or the element is not an int. */
    public int getInt(int index) {
        return element(index) instanceof IntTag tag ? tag.getAsInt() : 0;
    }

    /** A new empty compound when the index is out of range or the element is not a compound. */
    public CompoundTag getCompound(int index) {
        return element(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        copy.elementType = elementType;
        for (Tag element : elements) {
            copy.elements.add(element.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag tag && tag.elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    private Tag element(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }
}
