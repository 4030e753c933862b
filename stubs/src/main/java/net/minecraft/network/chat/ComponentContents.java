// Stand-in (stubs/) for Minecraft's ComponentContents: plain, only what the mod uses.
package net.minecraft.network.chat;

/** What a component shows before its siblings: literal text or a translation. */
public interface ComponentContents {
    /** The shown text, translated and formatted. */
    String resolve();
}
