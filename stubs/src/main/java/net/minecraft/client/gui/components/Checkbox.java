// Stand-in (stubs/) for Minecraft's Checkbox: plain, only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A box with a label that toggles when pressed and reports the new value. */
public class Checkbox extends AbstractButton {
    private final Font font;
    private final OnValueChange onValueChange;
    private boolean selected;

    Checkbox(int x, int y, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, 17 + 4 + font.width(message), 17, message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Records a "[x] " or "[ ] " text marker before the label, where Minecraft draws a
        // checkbox sprite and then the label beside it.
        graphics.drawString(font, (selected ? "[x] " : "[ ] ") + getMessage().getString(), getX(),
                getY() + (getHeight() - 8) / 2, 0xFFE0E0E0, true);
    }

    public interface OnValueChange {
        OnValueChange NOP = (box, value) -> { };

        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        private OnValueChange onValueChange = OnValueChange.NOP;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, message, font, selected, onValueChange);
        }
    }
}
