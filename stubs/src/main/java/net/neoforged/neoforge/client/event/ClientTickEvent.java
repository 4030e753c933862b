// Stand-in (stubs/) for NeoForge's ClientTickEvent: plain, only what the mod uses.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** The host posts {@link Pre} before and {@link Post} after each client tick on {@code NeoForge.EVENT_BUS}. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
