// Stand-in (stubs/) for Minecraft's HolderGetter: plain, only what the mod uses.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Finds registry entries by key. */
public interface HolderGetter<T> {
    Optional<Holder<T>> get(ResourceKey<T> key);
}
