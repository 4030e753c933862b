// Stand-in (stubs/) for Minecraft's FormattedCharSink: plain, only what the mod uses.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled code points; returning false stops the walk. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
