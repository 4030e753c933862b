// Stand-in (stubs/) for Minecraft's ShaderInstance: plain, only what the mod uses.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * A GLSL program. The stand-in client has no GL context, so a program cannot be built: the
 * constructor throws, as a real one does when its shader fails to load.
 */
public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceManager resources, String name, VertexFormat format) throws IOException {
        throw new IOException("cannot build shader " + name + ": the stand-in client has no GL context");
    }

    public Uniform safeGetUniform(String name) {
        return uniforms.computeIfAbsent(name, Uniform::new);
    }
}
