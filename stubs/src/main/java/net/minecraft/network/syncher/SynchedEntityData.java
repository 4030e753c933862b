// Stand-in (stubs/) for Minecraft's SynchedEntityData: plain, only what the mod uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity's synced values, one slot per accessor. Slots are defined once through a
 * {@link Builder} in {@code defineSynchedData}; reading an undefined slot throws.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object owner;
    private final Object[] values;

    private SynchedEntityData(Object owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    /**
     * Gives {@code type} its next slot id; ids continue from the nearest superclass that defined
     * any, so a subclass never reuses its parent's slots.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> type, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(type)) {
            id = LAST_ID.get(type) + 1;
        } else {
            id = 0;
            for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(type, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (key.id() >= values.length || values[key.id()] == null) {
            throw new IllegalArgumentException("Unknown data id " + key.id() + " for " + owner.getClass().getName());
        }
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        values[key.id()] = value;
    }

    /** Takes every value of {@code from} (an entity of the same type), as the data packet does. */
    public void assignValues(SynchedEntityData from) {
        for (int i = 0; i < values.length && i < from.values.length; i++) {
            if (from.values[i] != null) {
                values[i] = from.values[i];
            }
        }
    }

    /** Collects the slots of one entity. */
    public static class Builder {
        private final Object owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            int size = values.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] array = new Object[size];
            values.forEach((id, v) -> array[id] = v);
            return new SynchedEntityData(owner, array);
        }
    }
}
