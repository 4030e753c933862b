// Stand-in (stubs/) for Minecraft's DyedItemColor: plain, only what the mod uses.
package net.minecraft.world.item.component;

/** The {@code minecraft:dyed_color} component. */
public record DyedItemColor(int rgb, boolean showInTooltip) {
}
