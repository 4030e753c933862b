// Stand-in (stubs/) for Minecraft's TextureManager: plain, only what the mod uses.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        textures.put(id, texture);
    }

}
