// Stand-in (stubs/) for Forge's IForgeRegistry: plain, only what the mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a registry; here a thin face over the Minecraft registry it names. */
public interface IForgeRegistry<V> {
    /** The Minecraft registry behind this one. */
    Registry<V> registry();

    default ResourceLocation getKey(V value) {
        return registry().getKey(value);
    }

    default V getValue(ResourceLocation id) {
        return registry().get(id);
    }
}
