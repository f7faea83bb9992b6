// Stand-in for Minecraft's network codec; the stand-in has no network, so it only carries a value.
package net.minecraft.network.codec;

public final class StreamCodec<B, V> {
    private final V value;

    private StreamCodec(V value) {
        this.value = value;
    }

    public static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>(value);
    }

    public V value() {
        return value;
    }
}
