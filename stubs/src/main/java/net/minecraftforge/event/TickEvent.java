// Stand-in (stubs/) for Forge's TickEvent: plain, only what the mod uses.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Tick events; the host posts START and END of each client tick on {@code MinecraftForge.EVENT_BUS}. */
public class TickEvent extends Event {
    public enum Phase {
        START, END
    }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
