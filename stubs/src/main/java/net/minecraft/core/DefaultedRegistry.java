// Stand-in (stubs/) for Minecraft's DefaultedRegistry: plain, only what the mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A registry whose misses answer with a default entry (air for blocks and items). */
public interface DefaultedRegistry<T> extends Registry<T> {
    ResourceLocation getDefaultKey();
}
