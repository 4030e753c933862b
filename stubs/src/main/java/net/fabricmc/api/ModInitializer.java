// Stand-in (stubs/) for Fabric API's ModInitializer: plain, only what the mod uses.
package net.fabricmc.api;

/** The "main" entry point named in fabric.mod.json; run once when the game starts. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
