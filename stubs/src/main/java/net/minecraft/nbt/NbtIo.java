// Stand-in for Minecraft's NbtIo: saves and loads a CompoundTag as a gzip-compressed binary file. Not the game's code.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File layout inside the gzip stream: the root's type id, its name (always ""), then its payload.
 * A compound's payload is a run of (type id, name, payload) entries closed by TAG_END; a list's is
 * its element type id, an int count and the element payloads; an int array's is an int count and
 * the ints. Names and strings use DataOutput's modified UTF-8, so each is limited to 65535 bytes.
 */
public final class NbtIo {
    /** Deeper nesting than this in a file is treated as corruption rather than read recursively. */
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    /** Creates or replaces the file. */
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            writePayload(tag, out);
        }
    }

    /** Throws IOException when the file is missing, truncated or not in this format. */
    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            byte rootType = in.readByte();
            if (rootType != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag must be a compound, found type " + rootType);
            }
            in.readUTF();
            return (CompoundTag) readPayload(rootType, in, 0);
        }
    }

    private static void writePayload(Tag tag, DataOutputStream out) throws IOException {
        if (tag instanceof ByteTag byteTag) {
            out.writeByte(byteTag.getAsByte());
        } else if (tag instanceof IntTag intTag) {
            out.writeInt(intTag.getAsInt());
        } else if (tag instanceof LongTag longTag) {
            out.writeLong(longTag.getAsLong());
        } else if (tag instanceof StringTag stringTag) {
            out.writeUTF(stringTag.getAsString());
        } else if (tag instanceof IntArrayTag arrayTag) {
            int[] values = arrayTag.getAsIntArray();
            out.writeInt(values.length);
            for (int value : values) {
                out.writeInt(value);
            }
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                writePayload(list.get(i), out);
            }
        } else if (tag instanceof CompoundTag compound) {
            for (String key : compound.getAllKeys()) {
                Tag value = compound.get(key);
                out.writeByte(value.getId());
                out.writeUTF(key);
                writePayload(value, out);
            }
            out.writeByte(Tag.TAG_END);
        } else {
            throw new IOException("Cannot write tag " + tag.getClass().getName());
        }
    }

    private static Tag readPayload(byte type, DataInputStream in, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("Tags nested deeper than " + MAX_DEPTH);
        }
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                // Grown while reading, so a corrupt count ends in EOFException rather than a huge
                // allocation.
                int count = readCount(in);
                int[] values = new int[Math.min(count, 1024)];
                for (int i = 0; i < count; i++) {
                    if (i == values.length) {
                        values = Arrays.copyOf(values, (int) Math.min(count, 2L * values.length));
                    }
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int count = readCount(in);
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) {
                    list.add(readPayload(elementType, in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != Tag.TAG_END; entryType = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }

    private static int readCount(DataInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("Negative element count " + count);
        }
        return count;
    }
}
