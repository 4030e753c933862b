// Stand-in (stubs/) for Minecraft's RegistryAccess: plain, only what the mod uses.
package net.minecraft.core;

/** The registries of a running game; the stand-in's registries are all static, so one instance. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
