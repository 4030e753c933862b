/*
 * Draws a button on the shared glass face. Face, border and text colors depend on whether the
 * button is active and hovered, and the label is centered, shrunk when it is too wide.
 */
package com.zennotix.casino.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** Table button in the shared smoked-glass chrome; the inactive face is drawn fainter. */
public class GlassButton extends Button {
    /**
     * Alpha C8 when active and 90 when inactive makes the inactive face more transparent.
     */
    private static final int FACE = 0xC8301018;
    private static final int FACE_OFF = 0x90201416;

    protected GlassButton(int x, int y, int w, int h, Component message, Button.OnPress onPress) {
        super(x, y, w, h, message, onPress, f_252438_);
    }

    /** A GlassButton placed at (x, y, w, h) with the smoked-glass face and the message centered, scaled to fit. */
    public static GlassButton create(Component message, Button.OnPress onPress, int x, int y, int w, int h) {
        return new GlassButton(x, y, w, h, message, onPress);
    }

    /** Sets the button's tooltip. */
    public GlassButton withTip(Tooltip tip) {
        m_257544_(tip);
        return this;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Only an active button shows the hover highlight.
        boolean hovered = this.f_93623_ && this.m_198029_();
        Glass.button(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_,
            this.f_93623_ ? FACE : FACE_OFF, hovered, hovered ? 0xFFE3C46A : this.f_93623_ ? 0xCC9C8240 : 0x806E5C28);
        Font font = Minecraft.m_91087_().f_91062_;
        Component label = this.m_6035_();
        int text = this.f_93623_ ? (hovered ? 0xFFFFF4D0 : 0xFFF4EEE2) : 0xFF8A7A72;
        int width = font.m_92852_(label);
        // Leaves 3 pixels of margin on each side.
        int avail = this.f_93618_ - 6;
        // width > 0 keeps the divisor nonzero. For w 80 and a 100-pixel label, avail is 74 and
        // scale is 0.74. The origin moves to the button centre, so drawing at -width/2 centres the
        // text, and 8 * scale centres it vertically.
        if (width > avail && width > 0) {
            float scale = (float) avail / width;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(this.m_252754_() + this.f_93618_ / 2f, this.m_252907_() + (this.f_93619_ - 8f * scale) / 2f, 0f);
            graphics.m_280168_().m_85841_(scale, scale, 1f);
            graphics.m_280614_(font, label, -width / 2, 0, text, true);
            graphics.m_280168_().m_85849_();
        } else {
            // Integer division centres the label, so w 60 with a 41-pixel label starts it 9 pixels
            // in.
            graphics.m_280614_(font, label, this.m_252754_() + (this.f_93618_ - width) / 2,
                this.m_252907_() + (this.f_93619_ - 8) / 2, text, true);
        }
    }
}
