// Stand-in (stubs/) for Minecraft's FormattedCharSequence: plain, only what the mod uses.
package net.minecraft.util;


import net.minecraft.network.chat.Style;

/** A line of styled characters, as produced by wrapping text; walk it with {@link #accept}. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

}
