// Stand-in (stubs/) for Minecraft's Pose: plain, only what the mod uses.
package net.minecraft.world.entity;

/** Body pose of an entity. */
public enum Pose {
    STANDING,
    CROUCHING
}
