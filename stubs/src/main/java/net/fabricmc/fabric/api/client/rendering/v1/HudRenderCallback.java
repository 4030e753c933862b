// Stand-in (stubs/) for Fabric API's HudRenderCallback: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;

/** Fired after the vanilla HUD is drawn, once per frame. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (drawContext, tickCounter) -> {
        for (HudRenderCallback l : listeners) {
            l.onHudRender(drawContext, tickCounter);
        }
    });

    void onHudRender(GuiGraphics drawContext, DeltaTracker tickCounter);
}
