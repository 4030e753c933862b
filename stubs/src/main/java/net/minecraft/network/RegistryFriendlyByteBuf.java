// Stand-in (stubs/) for Minecraft's RegistryFriendlyByteBuf: plain, only what the mod uses.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

/** A byte buffer that also carries the registries, for encoding items and other registered things. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /** A buffer holding {@code bytes} ready to be read. */
    public RegistryFriendlyByteBuf(byte[] bytes, RegistryAccess registryAccess) {
        super(bytes);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
