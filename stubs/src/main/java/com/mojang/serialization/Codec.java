// Stand-in for Mojang's codec library: a two-way conversion between a value and any DynamicOps
// format, written over the plain Java tree of DynamicOps. Decoding throws on malformed input, which
// parse turns into an error result.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Booleans fail to decode into these numbers here, while Mojang's JsonOps reads true and false
     * as 1 and 0.
     */
    Codec<Integer> INT = of((v, ops) -> v, (t, ops) -> ((Number) t).intValue());
    Codec<Float> FLOAT = of((v, ops) -> v, (t, ops) -> ((Number) t).floatValue());
    Codec<Double> DOUBLE = of((v, ops) -> v, (t, ops) -> ((Number) t).doubleValue());
    Codec<Boolean> BOOL = of((v, ops) -> v, (t, ops) -> t instanceof Number n ? n.intValue() != 0 : (Boolean) t);
    Codec<String> STRING = of((v, ops) -> v, (t, ops) -> (String) t);

    Object encode(A value, DynamicOps<?> ops);

    A decode(Object tree, DynamicOps<?> ops);

    static <A> Codec<A> of(BiFunction<A, DynamicOps<?>, Object> encoder, BiFunction<Object, DynamicOps<?>, A> decoder) {
        return new Codec<>() {
            public Object encode(A value, DynamicOps<?> ops) { return encoder.apply(value, ops); }
            public A decode(Object tree, DynamicOps<?> ops) { return decoder.apply(tree, ops); }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            return DataResult.success(ops.fromJava(encode(input, ops)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to encode " + input + ": " + e);
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode(ops.toJava(input), ops));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to decode " + input + ": " + e);
        }
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of((v, ops) -> encode(from.apply(v), ops), (t, ops) -> to.apply(decode(t, ops)));
    }

    default Codec<List<A>> listOf() {
        return of((list, ops) -> {
            List<Object> out = new ArrayList<>();
            for (A element : list) out.add(encode(element, ops));
            return out;
        }, (t, ops) -> {
            List<A> out = new ArrayList<>();
            for (Object element : (List<?>) t) out.add(decode(element, ops));
            return out;
        });
    }
}
