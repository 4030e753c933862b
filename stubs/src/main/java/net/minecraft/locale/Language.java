// Stand-in (stubs/) for Minecraft's Language: plain, only what the mod uses.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The current translation table: every {@code assets/<namespace>/lang/en_us.json} found on the
 * class path (directories and jars), loaded on first use. A missing key translates to itself.
 */
public abstract class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                // The first call builds the table from the whole class path, and the instance is
                // never replaced afterwards. In Minecraft the instance starts from the game's own
                // minecraft en_us.json only, and Language.inject swaps it when the client loads
                // language resources.
                if (instance == null) instance = fromMap(loadClassPath());
                current = instance;
            }
        }
        return current;
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    private static Language fromMap(Map<String, String> table) {
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return table.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }
        };
    }

    private static Map<String, String> loadClassPath() {
        Map<String, String> table = new HashMap<>();
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        // class loaders that are not the application class path (e.g. a launcher's) are asked too
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("assets"))) {
                String u = url.toString();
                if (u.startsWith("file:")) {
                    roots.add(Paths.get(url.toURI()).getParent().toAbsolutePath().normalize());
                } else if (u.startsWith("jar:file:") && u.contains("!/")) {
                    roots.add(Paths.get(new URI(u.substring(4, u.indexOf("!/")))).toAbsolutePath().normalize());
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException e) {
            System.err.println("[Language] could not list class path resources: " + e);
        }
        for (Path path : roots) {
            String entry = path.toString();
            try {
                if (Files.isDirectory(path)) {
                    loadDirectory(path, table);
                } else if (Files.isRegularFile(path) && entry.endsWith(".jar")) {
                    loadJar(path, table);
                }
            } catch (IOException e) {
                System.err.println("[Language] could not read " + entry + ": " + e);
            }
        }
        return table;
    }

    private static void loadDirectory(Path root, Map<String, String> table) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(in, table);
                    }
                }
            }
        }
    }

    private static void loadJar(Path jar, Map<String, String> table) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (LANG_FILE.matcher(e.getName()).matches()) {
                    try (InputStream in = file.getInputStream(e)) {
                        read(in, table);
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> table) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Each value is stored unchanged. Minecraft rewrites %d and %f style format
                // specifiers to %s when it loads a language file.
                table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
