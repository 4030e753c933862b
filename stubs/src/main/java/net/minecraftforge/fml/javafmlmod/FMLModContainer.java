// Stand-in (stubs/) for Forge's FMLModContainer: plain, only what the mod uses.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * One loaded Forge mod: its {@link Mod} class, its own event bus and its extension points. This is
 * the host's handle on the Forge loader:
 * <pre>
 * FMLPaths.loadAbsolutePaths(Path.of("run"));            // config folder = run/config
 * FMLModContainer mod = new FMLModContainer(KirrisCasinoForge.class);
 * mod.constructMod();      // runs the constructor, registers the @Mod.EventBusSubscriber classes
 * mod.fireRegistration();  // RegisterEvent per registry: DeferredRegister entries are created
 * mod.getEventBus().post(new EntityAttributeCreationEvent(map));
 * mod.getEventBus().post(new FMLCommonSetupEvent());
 * mod.getEventBus().post(new FMLClientSetupEvent());     // and the client registration events
 * MinecraftForge.EVENT_BUS.post(...);                     // game events from then on
 * </pre>
 */
public class FMLModContainer {
    /** The host runs the client with its integrated server, so client-only subscribers load. */
    private static final Dist DIST = Dist.CLIENT;

    private final String modId;
    private final Class<?> modClass;
    private final IEventBus eventBus = new EventBus();
    private final ModLoadingContext loadingContext = new ModLoadingContext(this);
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();
    private Object mod;

    public FMLModContainer(Class<?> modClass) {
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
     * Constructs the mod's class (its constructor gets this container's bus through
     * {@code FMLJavaModLoadingContext.get()}), then registers every class of the mod marked
     * {@link Mod.EventBusSubscriber} for this mod id and the client side.
     */
    public Object constructMod() {
        ModList.add(this);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(this));
        ModLoadingContext.set(loadingContext);
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
        for (Class<?> subscriber : findSubscribers()) {
            Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? eventBus : MinecraftForge.EVENT_BUS;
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
                Registries.ENTITY_TYPE, Registries.CREATIVE_MODE_TAB, ForgeRegistries.Keys.CONDITION_SERIALIZERS);
        for (ResourceKey<? extends Registry<?>> key : order) {
            eventBus.post(new RegisterEvent(key));
        }
    }

    /** Called through {@code ModLoadingContext.registerExtensionPoint}. */
    public <T> void registerExtensionPoint(Class<T> type, Supplier<? extends T> extension) {
        extensions.put(type, extension);
    }

    /** An extension point the mod registered, e.g. {@code ConfigScreenHandler.ConfigScreenFactory}. */
    public <T> Optional<T> getCustomExtension(Class<T> type) {
        Supplier<?> supplier = extensions.get(type);
        return supplier == null ? Optional.empty() : Optional.of(type.cast(supplier.get()));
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
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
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

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException r) return r;
        if (cause instanceof Error e) throw e;
        return new RuntimeException(cause);
    }
}
