// Stand-in (stubs/) for Forge's FMLJavaModLoadingContext: plain, only what the mod uses.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** The loading context of the mod being constructed: gives the mod its own event bus. */
public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final FMLModContainer container;

    FMLJavaModLoadingContext(FMLModContainer container) {
        this.container = container;
    }

    /** The context of the mod whose container is loading it (set by {@link FMLModContainer}). */
    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return current;
    }

    static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }
}
