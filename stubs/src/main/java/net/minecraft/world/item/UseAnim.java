// Stand-in (stubs/) for Minecraft's UseAnim: plain, only what the mod uses.
package net.minecraft.world.item;

/** The arm animation while an item is being used. */
public enum UseAnim {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH
}
