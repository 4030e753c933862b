// Stand-in (stubs/) for Minecraft's ResourceManager: plain, only what the mod uses.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds pack files by id. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation id);

    /**
     * Files on the class path under {@code <root>/<namespace>/<path>}: {@code "assets"} for the
     * client's resources, {@code "data"} for the server's.
     */
    static ResourceManager classPath(String root) {
        return id -> {
            URL url = ResourceManager.class.getClassLoader()
                    .getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        };
    }
}
