// Stand-in (stubs/) for Minecraft's InteractionHand: plain, only what the mod uses.
package net.minecraft.world;

/** The hand a player uses. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
