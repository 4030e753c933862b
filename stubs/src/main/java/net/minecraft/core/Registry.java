// Stand-in (stubs/) for Minecraft's Registry: plain, only what the mod uses.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A map between ids and values of one kind, iterated in registration order. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value registered under {@code id}, or null (a defaulted registry gives its default). */
    @Nullable
    T get(@Nullable ResourceLocation id);

    /** The id of a registered value, or null (a defaulted registry gives its default id). */
    @Nullable
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    HolderLookup.RegistryLookup<T> asLookup();

    /** Adds {@code value} under {@code id}; the registry must be a {@link MappedRegistry}. */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }
}
