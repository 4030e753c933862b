// Stand-in (stubs/) for NeoForge's Dist: plain, only what the mod uses.
package net.neoforged.api.distmarker;

/** The physical side; the host runs the client (with its integrated server), so CLIENT. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
