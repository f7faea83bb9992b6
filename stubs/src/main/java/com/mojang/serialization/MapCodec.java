// Stand-in for Mojang's codec library: a codec whose encoded form is a map of fields.
package com.mojang.serialization;

import java.util.LinkedHashMap;

public final class MapCodec<A> {
    private final Codec<A> codec;

    private MapCodec(Codec<A> codec) {
        this.codec = codec;
    }

    /** Writes no fields and always decodes to the given value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(Codec.of((v, ops) -> new LinkedHashMap<>(), (t, ops) -> value));
    }

    public Codec<A> codec() {
        return codec;
    }
}
