// Stand-in for Minecraft's NBT format for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Object toJava(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Object> map = new LinkedHashMap<>();
            compound.keySet().forEach(key -> map.put(key, toJava(compound.get(key))));
            return map;
        }
        if (input instanceof ListTag list) {
            List<Object> out = new ArrayList<>();
            list.forEach(tag -> out.add(toJava(tag)));
            return out;
        }
        if (input instanceof NumericTag n) return n.value();
        if (input instanceof StringTag s) return s.value();
        if (input instanceof IntArrayTag a) return a.value().clone();
        // Any other tag kind gives null here; the game's NbtOps converts every tag type, including
        // byte and long arrays.
        return null;
    }

    @Override
    public Tag fromJava(Object tree) {
        if (tree instanceof Map<?, ?> map) {
            CompoundTag compound = new CompoundTag();
            map.forEach((k, v) -> {
                if (v != null) compound.put((String) k, fromJava(v));
            });
            return compound;
        }
        if (tree instanceof List<?> list) {
            ListTag out = new ListTag();
            list.forEach(v -> out.add(fromJava(v)));
            return out;
        }
        if (tree instanceof Boolean b) return new NumericTag((byte) (b ? 1 : 0));
        if (tree instanceof Number n) return new NumericTag(n);
        if (tree instanceof int[] a) return new IntArrayTag(a.clone());
        return new StringTag((String) tree);
    }
}
