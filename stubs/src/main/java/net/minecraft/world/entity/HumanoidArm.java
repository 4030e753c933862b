// Stand-in (stubs/) for Minecraft's HumanoidArm: plain, only what the mod uses.
package net.minecraft.world.entity;

/** Left or right arm. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
