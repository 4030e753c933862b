// Stand-in (stubs/) for Minecraft's MappedRegistry: plain, only what the mod uses.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The registry implementation. A built-in registry names the classes that hold its vanilla
 * entries (e.g. {@code net.minecraft.world.item.Items}); the first read initialises them, so a
 * lookup of {@code minecraft:gold_ingot} works even if nothing touched {@code Items} yet.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final String[] vanillaHolders;
    private boolean bootstrapped;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String... vanillaHolders) {
        this.key = key;
        this.vanillaHolders = vanillaHolders;
        this.bootstrapped = vanillaHolders.length == 0;
    }

    /** Loads the classes holding the vanilla entries, once, on the first read. */
    protected final void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String name : vanillaHolders) {
            try {
                Class.forName(name, true, MappedRegistry.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // no vanilla holder in this build: the registry starts with the mod's entries only
            }
        }
    }

    /** Adds an entry; ids and values must be new. */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        bootstrap();
        return id == null ? null : byId.get(id);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return key;
            }

            @Override
            public Optional<Holder<T>> get(ResourceKey<T> entry) {
                T value = MappedRegistry.this.get(entry.location());
                return value == null || !containsKey(entry.location()) ? Optional.empty() : Optional.of(Holder.direct(value));
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
