// Stand-in (stubs/) for NeoForge's RegisterPayloadHandlersEvent: plain, only what the mod uses.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted by the host on the mod bus; mods bind their payload types through {@link #registrar}. */
public class RegisterPayloadHandlersEvent extends Event {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
