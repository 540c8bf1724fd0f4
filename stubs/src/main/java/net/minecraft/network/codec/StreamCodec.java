// Stand-in for Minecraft's StreamCodec: a paired writer and reader of one value type on a buffer. Not the game's code.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    /**
     * Writes no bytes and always decodes to the given instance. Encoding a value not equal to it
     * throws IllegalStateException.
     */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return of(
                (buffer, value) -> {
                    if (!instance.equals(value)) {
                        throw new IllegalStateException("Unit codec for " + instance + " cannot encode " + value);
                    }
                },
                buffer -> instance);
    }

    /** One field: written with codec1, then rebuilt with the factory. */
    static <B, C, T1> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            Function<T1, C> factory) {
        return of(
                (buffer, value) -> codec1.encode(buffer, getter1.apply(value)),
                buffer -> factory.apply(codec1.decode(buffer)));
    }

    /** Two fields, written and read in argument order. */
    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            BiFunction<T1, T2, C> factory) {
        return of(
                (buffer, value) -> {
                    codec1.encode(buffer, getter1.apply(value));
                    codec2.encode(buffer, getter2.apply(value));
                },
                buffer -> {
                    T1 first = codec1.decode(buffer);
                    T2 second = codec2.decode(buffer);
                    return factory.apply(first, second);
                });
    }

    /** Three fields, written and read in argument order. */
    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            Function3<T1, T2, T3, C> factory) {
        return of(
                (buffer, value) -> {
                    codec1.encode(buffer, getter1.apply(value));
                    codec2.encode(buffer, getter2.apply(value));
                    codec3.encode(buffer, getter3.apply(value));
                },
                buffer -> {
                    T1 first = codec1.decode(buffer);
                    T2 second = codec2.decode(buffer);
                    T3 third = codec3.decode(buffer);
                    return factory.apply(first, second, third);
                });
    }

    /** Builds a value from three decoded fields. */
    @FunctionalInterface
    interface Function3<T1, T2, T3, R> {
        R apply(T1 first, T2 second, T3 third);
    }
}
