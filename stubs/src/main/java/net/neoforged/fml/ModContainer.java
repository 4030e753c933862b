// Stand-in (stubs/) for NeoForge's ModContainer: plain, only what the mod uses.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * One loaded NeoForge mod: its {@link Mod} class, its own event bus (the real bus library) and its
 * extension points. This is the host's handle on the NeoForge loader:
 * <pre>
 * FMLPaths.loadAbsolutePaths(Path.of("run"));            // config folder = run/config
 * ModContainer mod = new ModContainer(KirrisCasinoNeoForge.class);
 * mod.constructMod();      // runs the constructor, registers the @EventBusSubscriber classes
 * mod.fireRegistration();  // RegisterEvent per registry: DeferredRegister entries are created
 * mod.getEventBus().post(new RegisterPayloadHandlersEvent());
 * mod.getEventBus().post(new EntityAttributeCreationEvent(map));
 * mod.getEventBus().post(new FMLCommonSetupEvent());
 * mod.getEventBus().post(new FMLClientSetupEvent());     // and the client registration events
 * NeoForge.EVENT_BUS.post(...);                           // game events from then on
 * </pre>
 */
public class ModContainer {
    /** The host runs the client with its integrated server, so client-only subscribers load. */
    private static final Dist DIST = Dist.CLIENT;

    private final String modId;
    private final Class<?> modClass;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final Map<Class<?>, Object> extensions = new HashMap<>();
    private Object mod;

    public ModContainer(Class<?> modClass) {
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) {
            throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        }
        this.modId = annotation.value();
        this.modClass = modClass;
    }

    public String getModId() {
        return modId;
    }

    /** The mod's own bus (registration and setup events). */
    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return mod;
    }

    /**
     * Constructs the mod's class, handing its constructor the parameters it asks for (the mod
     * bus, this container, the {@link Dist}), then registers every class of the mod marked
     * {@link EventBusSubscriber} for this mod id and the client side.
     */
    public Object constructMod() {
        ModList.add(this);
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = eventBus;
            else if (types[i] == ModContainer.class) args[i] = this;
            else if (types[i] == Dist.class) args[i] = DIST;
            else throw new IllegalStateException("Mod constructor parameter not supported: " + types[i]);
        }
        try {
            constructor.setAccessible(true);
            mod = constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
        for (Class<?> subscriber : findSubscribers()) {
            EventBusSubscriber sub = subscriber.getAnnotation(EventBusSubscriber.class);
            IEventBus bus = sub.bus() == EventBusSubscriber.Bus.MOD ? eventBus : NeoForge.EVENT_BUS;
            bus.register(subscriber);
        }
        return mod;
    }

    /**
     * Posts a {@link RegisterEvent} on the mod bus for each registry, blocks first, so every
     * {@code DeferredRegister} attached to the bus creates and registers its entries.
     */
    public void fireRegistration() {
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.ENTITY_TYPE, Registries.CREATIVE_MODE_TAB, NeoForgeRegistries.Keys.CONDITION_CODECS);
        for (ResourceKey<? extends Registry<?>> key : order) {
            eventBus.post(new RegisterEvent(key));
        }
    }

    /** Keeps an extension, e.g. the mod's {@code IConfigScreenFactory}, for the host to find. */
    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    /** An extension point the mod registered. */
    public <T> Optional<T> getCustomExtension(Class<T> type) {
        return Optional.ofNullable(type.cast(extensions.get(type)));
    }

    /** The classes beside the mod class (same directory tree or jar) marked for this mod. */
    private List<Class<?>> findSubscribers() {
        List<Class<?>> found = new ArrayList<>();
        for (String name : classNames()) {
            Class<?> type;
            try {
                type = Class.forName(name, false, modClass.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))
                    && List.of(sub.value()).contains(DIST)) {
                found.add(type);
            }
        }
        return found;
    }

    private List<String> classNames() {
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(className(root.relativize(p).toString())));
                }
            } else {
                try (ZipFile jar = new ZipFile(root.toFile())) {
                    for (ZipEntry entry : jar.stream().toList()) {
                        if (entry.getName().endsWith(".class")) names.add(className(entry.getName()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes of mod " + modId, e);
        }
        names.remove("module-info");
        return names;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }
}
