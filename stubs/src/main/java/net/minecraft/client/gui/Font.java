// Stand-in (stubs/) for Minecraft's Font: plain, only what the mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Plain metrics: every character is 6 pixels wide and a line is 9 pixels high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text(text));
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Word-wraps the text into lines no wider than {@code maxWidth} (a longer word is cut). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int chars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder current = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                while (word.length() > chars) {
                    if (current.length() > 0) {
                        lines.add(line(current.toString()));
                        current.setLength(0);
                    }
                    lines.add(line(word.substring(0, chars)));
                    word = word.substring(chars);
                }
                if (current.length() > 0 && current.length() + 1 + word.length() > chars) {
                    lines.add(line(current.toString()));
                    current.setLength(0);
                }
                if (current.length() > 0) {
                    current.append(' ');
                }
                current.append(word);
            }
            lines.add(line(current.toString()));
        }
        return lines;
    }

    /** Draws nothing (no GPU); returns the x after the text, as the real one does. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.addText(text);
        }
        return (int) x + width(text) + (shadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return drawInBatch(text.getString(), x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    /** One wrapped line as a sequence of unstyled characters. */
    private static FormattedCharSequence line(String text) {
        return FormattedCharSequence.forward(text, Style.EMPTY);
    }

    /** The plain text of a character sequence. */
    public static String text(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        sequence.accept((position, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            return true;
        });
        return text.toString();
    }
}
