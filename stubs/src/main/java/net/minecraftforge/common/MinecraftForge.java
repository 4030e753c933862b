// Stand-in (stubs/) for Forge's MinecraftForge: plain, only what the mod uses.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the game event bus; the host posts game events (ticks, logins, commands...) on it. */
public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
