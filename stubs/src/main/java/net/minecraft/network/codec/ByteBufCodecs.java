// Stand-in for Minecraft's ByteBufCodecs: stream codecs for basic values on a netty ByteBuf. Not the game's code.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

import io.netty.buffer.ByteBuf;

/** Malformed input makes a decoder throw IllegalArgumentException, or IndexOutOfBoundsException when bytes run out. */
public final class ByteBufCodecs {
    private static final int MAX_STRING_CHARS = 32767;
    // UTF-8 needs at most three bytes for each Java char.
    private static final int MAX_STRING_BYTES = MAX_STRING_CHARS * 3;

    /** One byte, 0 or 1. */
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** Seven bits a byte, low bits first, the high bit set on every byte but the last; 1 to 5 bytes. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    /** The same layout as VAR_INT, 1 to 10 bytes. */
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);

    /** A VAR_INT byte length, then the UTF-8 bytes; strings longer than 32767 chars are refused both ways. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(ByteBufCodecs::writeUtf, ByteBufCodecs::readUtf);

    private ByteBufCodecs() {
    }

    /** A VAR_INT element count, then each element; decoding fills a collection made by the factory. */
    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> elementCodec) {
        return StreamCodec.of(
                (buffer, values) -> {
                    writeVarInt(buffer, values.size());
                    for (V value : values) {
                        elementCodec.encode(buffer, value);
                    }
                },
                buffer -> {
                    int count = readVarInt(buffer);
                    if (count < 0) {
                        throw new IllegalArgumentException("Negative collection size " + count);
                    }
                    // The count comes off the wire, so it only sizes the collection up to a limit.
                    C values = factory.apply(Math.min(count, 65536));
                    for (int i = 0; i < count; i++) {
                        values.add(elementCodec.decode(buffer));
                    }
                    return values;
                });
    }

    private static void writeVarInt(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    private static int readVarInt(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    private static void writeVarLong(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buffer) {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte next = buffer.readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarLong longer than 10 bytes");
    }

    private static void writeUtf(ByteBuf buffer, String value) {
        if (value.length() > MAX_STRING_CHARS) {
            throw new IllegalArgumentException("String of " + value.length() + " chars is longer than " + MAX_STRING_CHARS);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
    }

    private static String readUtf(ByteBuf buffer) {
        int length = readVarInt(buffer);
        if (length < 0 || length > MAX_STRING_BYTES) {
            throw new IllegalArgumentException("Bad string byte length " + length);
        }
        if (length > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes but only " + buffer.readableBytes() + " readable");
        }
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > MAX_STRING_CHARS) {
            throw new IllegalArgumentException("String of " + value.length() + " chars is longer than " + MAX_STRING_CHARS);
        }
        return value;
    }
}
