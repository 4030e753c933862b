// Stand-in (stubs/) for Fabric API's FabricLoader: plain, only what the mod uses.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The loader as the mod sees it. Like the real loader it reads every {@code fabric.mod.json} on
 * the class path: the mod ids (for {@link #isModLoaded}) and the entrypoint class names per key
 * (for {@link #getEntrypoints}). The host sets the config folder.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> modIds = new HashSet<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private Path configDir = Path.of("config");
    private boolean scanned;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /** Host side: where the config folder is. */
    public void setConfigDir(Path dir) {
        this.configDir = dir;
    }

    /** Host side: marks a mod as present that has no fabric.mod.json here (e.g. "minecraft"). */
    public void addMod(String modId) {
        modIds.add(modId);
    }

    public boolean isModLoaded(String modId) {
        scan();
        return modIds.contains(modId);
    }

    /** Constructs the classes listed under {@code key} (no-arg constructors), in file order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        scan();
        List<T> out = new ArrayList<>();
        for (String name : entrypoints.getOrDefault(key, List.of())) {
            try {
                Class<?> c = Class.forName(name);
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("entrypoint " + key + " -> " + name + ": " + e, e);
            }
        }
        return out;
    }

    private void scan() {
        if (scanned) {
            return;
        }
        scanned = true;
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    read(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read(JsonObject mod) {
        modIds.add(mod.get("id").getAsString());
        if (!mod.has("entrypoints")) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : mod.getAsJsonObject("entrypoints").entrySet()) {
            List<String> list = entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            for (JsonElement v : e.getValue().getAsJsonArray()) {
                // An entry is either "class.Name" or {"value": "class.Name"}.
                list.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString());
            }
        }
    }
}
