// Stand-in (stubs/) for Forge's ModLoadingContext: plain, only what the mod uses.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.fml.javafmlmod.FMLModContainer;

/** The context of the active mod; extension points registered here land on its container. */
public final class ModLoadingContext {
    private static ModLoadingContext current;

    private final FMLModContainer container;

    public ModLoadingContext(FMLModContainer container) {
        this.container = container;
    }

    /** The context of the mod loaded last (the host loads one mod). */
    public static ModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is loaded");
        }
        return current;
    }

    /** Set by {@link FMLModContainer#constructMod()}. */
    public static void set(ModLoadingContext context) {
        current = context;
    }

    /** Keeps an extension, e.g. the config screen factory, for the host to fetch from the container. */
    public <T> void registerExtensionPoint(Class<T> type, Supplier<? extends T> extension) {
        container.registerExtensionPoint(type, extension);
    }
}
