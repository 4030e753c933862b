// Stand-in (stubs/) for Fabric API's KeyBindingHelper: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Collects the mods' key mappings; the host adds them to the client's options. */
public final class KeyBindingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static KeyMapping registerKeyBinding(KeyMapping keyBinding) {
        MAPPINGS.add(keyBinding);
        return keyBinding;
    }

    /** Host side: every mapping registered so far. */
    public static List<KeyMapping> mappings() {
        return MAPPINGS;
    }
}
