// Stand-in (stubs/) for Forge's ConfigScreenHandler: plain, only what the mod uses.
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;

/** The mod-list "Config" button: a mod registers a factory, the host opens the screen it makes. */
public final class ConfigScreenHandler {
    private ConfigScreenHandler() {}

    /** Extension point: makes the mod's config screen from the game and the screen to return to. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}

    /** The config screen factory a loaded mod registered, if any (host: the mod list's button). */
    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(String modId) {
        return ModList.get().getModContainerById(modId)
                .flatMap(container -> container.getCustomExtension(ConfigScreenFactory.class))
                .map(ConfigScreenFactory::screenFunction);
    }
}
