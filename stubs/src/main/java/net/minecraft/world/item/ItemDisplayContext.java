// Stand-in (stubs/) for Minecraft's ItemDisplayContext: plain, only what the mod uses.
package net.minecraft.world.item;

/** Where an item model is drawn. */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED
}
