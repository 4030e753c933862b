// Stand-in (stubs/) for Forge's EventPriority: plain, only what the mod uses.
package net.minecraftforge.eventbus.api;

/** Listener order on a bus: HIGHEST runs first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
