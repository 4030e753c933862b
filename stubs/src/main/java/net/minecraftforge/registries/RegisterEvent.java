// Stand-in (stubs/) for Forge's RegisterEvent: plain, only what the mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus once per registry ({@code FMLModContainer.fireRegistration()} posts them
 * all); each {@link DeferredRegister} for that registry then creates and registers its entries.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** The registry being filled. */
    public Registry<?> getRegistry() {
        return ForgeRegistries.byKey(registryKey);
    }
}
