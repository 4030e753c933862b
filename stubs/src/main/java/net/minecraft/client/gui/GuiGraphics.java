// Stand-in (stubs/) for Minecraft's GuiGraphics: plain, only what the mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The 2D drawing surface. It draws nothing: every text and item drawn is recorded (in screen
 * coordinates, through the current pose) so the host can print what a screen or the HUD shows.
 * Fills, blits and scissors only keep the {@link PoseStack} maths.
 */
public class GuiGraphics {
    /** One recorded draw: {@code kind} is "text", "tooltip" or "item". */
    public record Drawn(String kind, String text, int x, int y, int color) {
        @Override
        public String toString() {
            return kind + " @" + x + "," + y + ": " + text;
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.width = minecraft.getWindow().getGuiScaledWidth();
        this.height = minecraft.getWindow().getGuiScaledHeight();
    }

    /** Everything drawn so far, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    private void record(String kind, String text, float x, float y, int color) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0f, new Vector3f());
        drawn.add(new Drawn(kind, text, Math.round(p.x()), Math.round(p.y()), color));
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    // --- text ----------------------------------------------------------------------------------

    /** Returns the x after the text, as the real one does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return x;
        }
        record("text", text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.text(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, Font.text(text), x, y, color);
    }

    // --- tooltips and items --------------------------------------------------------------------

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) {
            record("tooltip", lines.get(i).getString(), mouseX + 12, mouseY - 12 + i * font.lineHeight, 0xFFFFFFFF);
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(stack.getHoverName()), mouseX, mouseY);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", stack.getCount() + " x " + stack.getHoverName().getString(), x, y, 0);
        }
    }

    /** The count and bar over an item; the count is already part of the recorded item. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    // --- shapes: nothing is drawn ---------------------------------------------------------------

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void flush() {
    }
}
