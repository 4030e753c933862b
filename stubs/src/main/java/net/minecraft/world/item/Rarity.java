// Stand-in (stubs/) for Minecraft's Rarity: plain, only what the mod uses.
package net.minecraft.world.item;

/** How rare an item is. */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
