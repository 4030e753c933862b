// Stand-in (stubs/) for Minecraft's MapCodec: plain, only what the mod uses.
package com.mojang.serialization;

import java.util.function.Supplier;

/** Reads a value of type {@code A} from the fields of a map-like value in some format. */
public abstract class MapCodec<A> {
    /** Reads the value from {@code input} (a JSON object, a compound...) in format {@code ops}. */
    public abstract <T> A decode(DynamicOps<T> ops, T input);

    /** A codec with no fields that always reads {@code value}. */
    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public <T> A decode(DynamicOps<T> ops, T input) {
                return value.get();
            }
        };
    }
}
