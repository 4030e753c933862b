/*
 * Draws a Minecraft button through Glass.button and centres its label on it, shrinking the label
 * when it is wider than the button. The active flag picks the face, edge and text colours.
 */
package com.zennotix.casino.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** Bouton dessiné avec {@link Glass#button}. */
public class GlassButton extends Button {

   private static final int FACE = 0xC8301018;
   private static final int FACE_OFF = 0x90201416;

   protected GlassButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
      super(x, y, w, h, label, onPress, DEFAULT_NARRATION);
   }

   public static GlassButton create(Component label, Button.OnPress onPress, int x, int y, int w, int h) {
      return new GlassButton(x, y, w, h, label, onPress);
   }

   public GlassButton withTip(Tooltip tip) {
      setTooltip(tip);
      return this;
   }

   @Override
   public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
      // Hover counts only when active, so a disabled button never shows the lighter face or the
      // gold edge.
      boolean hover = active && isHoveredOrFocused();
      Glass.button(graphics, getX(), getY(), width, height, active ? FACE : FACE_OFF, hover,
         hover ? Glass.GOLD : (active ? 0xCC9C8240 : 0x806E5C28));
      Font font = Minecraft.getInstance().font;
      Component label = getMessage();
      int color = active ? (hover ? 0xFFFFF4D0 : 0xFFF4EEE2) : 0xFF8A7A72;
      int textW = font.width(label);
      // Leaves 3 units of padding on each side.
      int max = width - 6;
      if (textW > max && textW > 0) { // libellé réduit s'il dépasse du bouton
         // Example: width 60 gives max 54, so a 108-wide label gets k = 0.5 and is drawn at half
         // size.
         float k = (float) max / textW;
         graphics.pose().pushPose();
         graphics.pose().translate(getX() + width / 2f, getY() + (height - 8f * k) / 2f, 0f);
         graphics.pose().scale(k, k, 1f);
         // The label is centred on the translated origin and then scaled.
         graphics.drawString(font, label, -textW / 2, 0, color, true);
         graphics.pose().popPose();
      } else {
         // Centres the text as 8 units tall.
         graphics.drawString(font, label, getX() + (width - textW) / 2, getY() + (height - 8) / 2, color, true);
      }
   }
}
