// Stand-in (stubs/) for Minecraft's AbstractWidget: plain, only what the mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A rectangle with a message that takes clicks. The SRG-named fields ({@code f_93618_} width,
 * {@code f_93619_} height, {@code f_93623_} active) are kept equal to the Mojang ones: the
 * setters write both, and {@link #syncFields()} reconciles a direct write to either before use.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public int width;
    public int f_93618_;
    public int height;
    public int f_93619_;
    public boolean active = true;
    public boolean f_93623_ = true;
    public boolean visible = true;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    protected boolean isHovered;
    private int lastWidth;
    private int lastHeight;
    private boolean lastActive = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = this.f_93618_ = this.lastWidth = width;
        this.height = this.f_93619_ = this.lastHeight = height;
        this.message = message;
    }

    /** Java cannot alias fields: whichever twin was written since the last look wins. */
    protected void syncFields() {
        if (f_93618_ != lastWidth) {
            width = f_93618_;
        }
        if (f_93619_ != lastHeight) {
            height = f_93619_;
        }
        if (f_93623_ != lastActive) {
            active = f_93623_;
        }
        f_93618_ = lastWidth = width;
        f_93619_ = lastHeight = height;
        f_93623_ = lastActive = active;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        syncFields();
        if (!visible) {
            return;
        }
        isHovered = isMouseOver(mouseX, mouseY);
        renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public int getX() {
        return x;
    }

    public int m_252754_() {
        return getX();
    }

    public int getY() {
        return y;
    }

    public int m_252907_() {
        return getY();
    }

    public int getWidth() {
        syncFields();
        return width;
    }

    public int getHeight() {
        syncFields();
        return height;
    }

    public boolean isActive() {
        syncFields();
        return visible && active;
    }

    public Component getMessage() {
        return message;
    }

    public Component m_6035_() {
        return getMessage();
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void m_257544_(Tooltip tooltip) {
        setTooltip(tooltip);
    }

    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    public boolean m_198029_() {
        return isHoveredOrFocused();
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        syncFields();
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click inside an active widget runs {@link #onClick}. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isActive() && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
