// Stand-in (stubs/) for Fabric API's ClientModInitializer: plain, only what the mod uses.
package net.fabricmc.api;

/** The "client" entry point named in fabric.mod.json; run after the main ones on the client. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
