// Stand-in for Minecraft's synced entity data: the values of an entity that the server sends to
// its client copies, each defined with a default.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> defaults = new HashMap<>();
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** The game numbers keys per class; one count for all is enough here. */
    public static <T> EntityDataAccessor<T> defineId() {
        return new EntityDataAccessor<>(nextId++);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        defaults.put(key, value);
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        values.put(key, value);
    }

    /** What the server sends a client that starts to see the entity. */
    public Map<EntityDataAccessor<?>, Object> getNonDefaultValues() {
        Map<EntityDataAccessor<?>, Object> changed = new HashMap<>(values);
        changed.entrySet().removeIf(value -> value.getValue().equals(defaults.get(value.getKey())));
        return changed;
    }

    public void assignValues(Map<EntityDataAccessor<?>, Object> sent) {
        values.putAll(sent);
    }
}
