// Stand-in (stubs/) for Minecraft's RecipeManager: plain, only what the mod uses.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

/**
 * The recipes of the loaded data packs: every {@code data/<namespace>/recipe/<path>.json} on the
 * class path, kept as its JSON. Before a recipe is kept, the loader's check of its load
 * conditions runs on the file (Fabric's {@code fabric:load_conditions}, Forge's
 * {@code forge:conditions}, NeoForge's {@code neoforge:conditions}); a file whose conditions do
 * not hold is skipped, as the loaders do.
 */
public class RecipeManager {
    private final Map<ResourceLocation, JsonObject> recipes = new TreeMap<>();

    /** Reads the recipes again (server start, {@code /reload}); {@code conditions} is the loader's check. */
    public void load(Predicate<JsonObject> conditions) {
        recipes.clear();
        try {
            for (URL root : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                for (Map.Entry<String, String> file : jsonFiles(root).entrySet()) {
                    // <namespace>/recipe/<path>.json
                    String[] parts = file.getKey().split("/", 3);
                    if (parts.length < 3 || !parts[1].equals("recipe")) {
                        continue;
                    }
                    JsonObject json = JsonParser.parseString(file.getValue()).getAsJsonObject();
                    if (conditions.test(json)) {
                        String path = parts[2].substring(0, parts[2].length() - ".json".length());
                        recipes.put(ResourceLocation.fromNamespaceAndPath(parts[0], path), json);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The ids of the loaded recipes, sorted. */
    public List<ResourceLocation> getRecipeIds() {
        return new ArrayList<>(recipes.keySet());
    }

    /** Every {@code .json} under the {@code data} folder at {@code root}: path below it -> text. */
    private static Map<String, String> jsonFiles(URL root) throws IOException {
        Map<String, String> files = new TreeMap<>();
        if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            try (ZipFile zip = new ZipFile(connection.getJarFile().getName())) {
                for (ZipEntry entry : zip.stream().toList()) {
                    if (entry.getName().startsWith("data/") && entry.getName().endsWith(".json")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            files.put(entry.getName().substring("data/".length()),
                                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } else {
            Path dir;
            try {
                dir = Path.of(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.filter(p -> p.toString().endsWith(".json")).toList()) {
                    files.put(dir.relativize(p).toString().replace('\\', '/'), Files.readString(p));
                }
            }
        }
        return files;
    }
}
