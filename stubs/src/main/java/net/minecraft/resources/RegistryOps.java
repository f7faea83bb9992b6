// Stand-in for Minecraft's registry-aware codec format: another format plus the registries that
// codecs of registry entries (such as enchantments) resolve ids against.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess registries;

    public RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public RegistryAccess registries() {
        return registries;
    }

    @Override
    public Object toJava(T input) {
        return delegate.toJava(input);
    }

    @Override
    public T fromJava(Object tree) {
        return delegate.fromJava(tree);
    }
}
