// Stand-in (stubs/) for Minecraft's EditBox: plain, only what the mod uses.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters go to its end, Backspace removes the last one. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Sets the text if the filter allows it (cut to the maximum length). */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    private void change(String text) {
        if (text.length() <= maxLength && filter.test(text)) {
            value = text;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isActive() || !isFocused() || Character.isISOControl(codePoint)) {
            return false;
        }
        change(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                change(value.substring(0, value.length() - 1));
            }
            return true;
        }
        return false;
    }

    /** A click inside focuses the box; a click outside leaves focus to the screen. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = isMouseOver(mouseX, mouseY);
        setFocused(inside && isActive());
        return inside;
    }

    /** Records the text (or the hint while empty) as drawn inside the box. */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null) {
            graphics.drawString(font, hint, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFF808080, true);
        } else {
            graphics.drawString(font, "[" + value + (isFocused() ? "_" : "") + "]", getX() + 4,
                    getY() + (getHeight() - 8) / 2, 0xFFE0E0E0, true);
        }
    }
}
