// Stand-in (stubs/) for NeoForge's IConfigScreenFactory: plain, only what the mod uses.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/**
 * Extension point for the mod list's "Config" button; the host opens it with
 * {@code container.getCustomExtension(IConfigScreenFactory.class).map(f -> f.createScreen(container, parent))}.
 */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
