// Stand-in (stubs/) for Forge's ClientPlayerNetworkEvent: plain, only what the mod uses.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Client connection events, posted by the host on {@code MinecraftForge.EVENT_BUS}. */
public class ClientPlayerNetworkEvent extends Event {
    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
