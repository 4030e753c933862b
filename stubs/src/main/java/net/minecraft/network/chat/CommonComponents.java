// Stand-in (stubs/) for Minecraft's CommonComponents: plain, only what the mod uses.
package net.minecraft.network.chat;

/** Shared GUI texts. */
public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {
    }
}
