// Stand-in (stubs/) for Forge's Dist: plain, only what the mod uses.
package net.minecraftforge.api.distmarker;

/** The physical side; the host runs the client (with its integrated server), so CLIENT. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
