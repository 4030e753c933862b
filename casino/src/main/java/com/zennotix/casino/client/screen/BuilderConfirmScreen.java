/*
 * Shows a non-pausing bar along the bottom edge so the chosen build preview stays visible in the
 * world. It has rotate buttons, Build, a Change button that goes back to CasinoBuilderScreen,
 * Cancel, and an NPC checkbox when the client's quest-NPC flag is on. The built flag records
 * whether Build was pressed. removed() reads it to unlock the preview on every other way of
 * leaving the screen.
 */
package com.zennotix.casino.client.screen;

import com.zennotix.casino.builder.CasinoBlueprints;
import com.zennotix.casino.client.builder.BuilderPreview;
import com.zennotix.casino.entity.DealerMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BuilderConfirmScreen extends Screen {

    /**
     * The bar's height in pixels; the panel and the title line are placed from the bottom edge
     * using it.
     */
    private static final int BAR_H = 80;

    /**
     * Only the Build button sets this, and removed reads it.
     */
    private boolean built;

    public BuilderConfirmScreen() {
        super(Component.translatable("casino_builder.kirriscasino.confirm"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // All buttons share one row 30 px above the bottom, spanning cx-196 to cx+196. Cancel ends
        // at cx+86+110.
        int y = height - 30;
        int cx = width / 2;
        addRenderableWidget(GlassButton.create(Component.literal("←"), b -> BuilderPreview.rotate(-1),
                cx - 196, y, 24, 20)
                .withTip(Tooltip.create(Component.translatable("casino_builder.kirriscasino.rotate_left"))));
        addRenderableWidget(GlassButton.create(Component.literal("→"), b -> BuilderPreview.rotate(1),
                cx - 168, y, 24, 20)
                .withTip(Tooltip.create(Component.translatable("casino_builder.kirriscasino.rotate_right"))));
        addRenderableWidget(GlassButton.create(Component.translatable("casino_builder.kirriscasino.build"), b -> {
            // This must be set before onClose, because closing runs removed, which would otherwise
            // unlock the preview just confirmed.
            built = true;
            BuilderPreview.confirm();
            onClose();
        }, cx - 136, y, 110, 20));
        // Switching screens runs this screen's removed with built still false, so the preview
        // unlocks before the picker opens.
        addRenderableWidget(GlassButton.create(Component.translatable("casino_builder.kirriscasino.change"),
                b -> Minecraft.getInstance().setScreen(new CasinoBuilderScreen()), cx - 20, y, 100, 20));
        addRenderableWidget(GlassButton.create(Component.translatable("gui.cancel"), b -> onClose(),
                cx + 86, y, 110, 20));

        Component npcs = Component.translatable("casino_builder.kirriscasino.with_npcs");
        // The checkbox writes the static BuilderPreview.withNpcs directly. Without the flag, that
        // value is left as it was.
        if (DealerMode.clientQuestNpcs()) {
            addRenderableWidget(Checkbox.builder(npcs, font)
                    .pos(cx - 70, height - 56)
                    .selected(BuilderPreview.withNpcs)
                    .onValueChange((box, value) -> BuilderPreview.withNpcs = value)
                    .build());
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Left empty so the world stays visible behind the bar.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before super.render so the buttons appear on top of it.
        Glass.panel(graphics, 6, height - BAR_H + 2, width - 12, BAR_H - 6, 10);
        CasinoBlueprints.Blueprint bp = BuilderPreview.selected();
        // With no selected blueprint, only the panel and buttons are drawn.
        if (bp != null) {
            Component line = Component.translatable("casino_builder.kirriscasino.confirm_line",
                    Component.translatable(bp.nameKey()),
                    bp.width(), bp.depth(), bp.height());
            graphics.drawCenteredString(font, line, width / 2, height - BAR_H + 8, 0xFFE9C45A);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void removed() {
        // Cancel, Escape and Change all reach this point with built false.
        if (!built) {
            BuilderPreview.unlock();
        }
        super.removed();
    }
}
