// Stand-in (stubs/) for Minecraft's MobCategory: plain, only what the mod uses.
package net.minecraft.world.entity;

/** Spawn group of an entity type. */
public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    MISC
}
