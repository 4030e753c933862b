// Stand-in (stubs/) for Forge's RegisterKeyMappingsEvent: plain, only what the mod uses.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** The mod's key mappings; the host posts it on the mod bus and reads {@link #getKeyMappings()}. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    public List<KeyMapping> getKeyMappings() {
        return keyMappings;
    }
}
