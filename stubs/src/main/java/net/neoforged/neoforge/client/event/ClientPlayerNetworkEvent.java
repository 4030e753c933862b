// Stand-in (stubs/) for NeoForge's ClientPlayerNetworkEvent: plain, only what the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client connection events, posted by the host on {@code NeoForge.EVENT_BUS}. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
