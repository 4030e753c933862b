// Stand-in (stubs/) for Minecraft's PlainTextContents: plain, only what the mod uses.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Literal text. */
public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    @Override
    default String resolve() {
        return text();
    }

    /** Non-empty literal text. */
    record LiteralContents(String text) implements PlainTextContents {
    }
}
