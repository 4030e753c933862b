// Stand-in (stubs/) for NeoForge's DeferredRegister: plain, only what the mod uses.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries of one registry for one mod, created when their registry's {@link RegisterEvent} is
 * posted on the mod bus the register was attached to, in the order they were added.
 */
public class DeferredRegister<T> {
    private record Entry<T>(DeferredHolder<T, T> holder, Supplier<? extends T> supplier) {}

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    /** Adds an entry {@code namespace:name}; {@code supplier} runs during registration. */
    @SuppressWarnings("unchecked")
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.add(new Entry<>((DeferredHolder<T, T>) (DeferredHolder<T, ?>) holder, supplier));
        return holder;
    }

    /** Attaches this register to the mod bus so the registry's {@link RegisterEvent} fills it. */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().location().equals(registryKey.location())) {
            return;
        }
        Registry<T> registry = (Registry<T>) event.getRegistry();
        for (Entry<T> entry : entries) {
            T value = entry.supplier().get();
            Registry.register(registry, entry.holder().getId(), value);
            entry.holder().bind(value);
        }
    }
}
