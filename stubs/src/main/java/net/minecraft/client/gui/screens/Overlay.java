// Stand-in (stubs/) for Minecraft's Overlay: plain, only what the mod uses.
package net.minecraft.client.gui.screens;

/** A full-window overlay such as the loading screen; the stand-in client never shows one. */
public abstract class Overlay {
}
