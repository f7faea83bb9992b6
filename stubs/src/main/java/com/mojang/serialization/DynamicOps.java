// Stand-in for Mojang's codec library: a data format. Each format converts to and from a plain Java
// tree (Map<String, Object>, List<Object>, String, Number, Boolean, int[]) that codecs work on.
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object toJava(T input);

    T fromJava(Object tree);
}
