// Host example (stubs/): reads mod metadata files and finds annotated classes, as a loader would.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Finds a metadata file on the class path and the classes beside it that carry an annotation. */
final class ClassScan {
    private ClassScan() {}

    /** The mod does not ship the metadata file that the chosen loader reads. */
    static final class MissingMetadata extends RuntimeException {
        MissingMetadata(String message) {
            super(message);
        }
    }

    /** The metadata file's URL, or a clear failure when the mod does not ship it. */
    static URL metadata(String file) {
        URL url = ClassScan.class.getClassLoader().getResource(file);
        if (url == null) {
            throw new MissingMetadata(file + " was not found on the class path: the mod's metadata "
                    + "for this loader is missing (casino/src/main/resources/" + file + ")");
        }
        return url;
    }

    static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    /** The {@code modId = "..."} values of the {@code [[mods]]} tables of a mods.toml / neoforge.mods.toml. */
    static List<String> modIds(String toml) {
        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile("(?m)^\\s*(\\[\\[?[^\\]]+\\]\\]?|modId\\s*=\\s*\"([^\"]+)\")").matcher(toml);
        boolean inMods = false;
        while (m.find()) {
            if (m.group(2) == null) {
                inMods = m.group(1).equals("[[mods]]");
            } else if (inMods) {
                ids.add(m.group(2));
            }
        }
        return ids;
    }

    /** Classes in the same folder tree or jar as the metadata {@code file} that carry {@code annotation}. */
    static List<Class<?>> annotated(URL resource, String file, Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : classNames(resource, file)) {
            try {
                Class<?> c = Class.forName(name, false, ClassScan.class.getClassLoader());
                if (c.isAnnotationPresent(annotation)) {
                    found.add(c);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: not a candidate
            }
        }
        return found;
    }

    private static List<String> classNames(URL resource, String file) {
        List<String> names = new ArrayList<>();
        try {
            if (resource.getProtocol().equals("jar")) {
                Path jar = Path.of(((JarURLConnection) resource.openConnection()).getJarFileURL().toURI());
                try (ZipFile zip = new ZipFile(jar.toFile())) {
                    for (ZipEntry e : zip.stream().toList()) {
                        if (e.getName().endsWith(".class")) {
                            names.add(className(e.getName()));
                        }
                    }
                }
            } else {
                // file:<root>/META-INF/mods.toml -> <root>
                Path path = Path.of(resource.toURI());
                for (int i = 0; i < file.split("/").length; i++) {
                    path = path.getParent();
                }
                Path root = path;
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(className(root.relativize(p).toString())));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the classes beside " + resource, e);
        }
        names.remove("module-info");
        return names;
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }
}
