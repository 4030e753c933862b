// Stand-in (stubs/) for Minecraft's HolderLookup: plain, only what the mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** A lookup of registry entries. */
public interface HolderLookup<T> extends HolderGetter<T> {

    /** A lookup over one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    /**
     * Access to registries, passed along when items and block entities are saved or loaded. The
     * stand-in keeps every registry static ({@link net.minecraft.core.registries.BuiltInRegistries}),
     * so it carries nothing.
     */
    interface Provider {
    }
}
