// Stand-in (stubs/) for Minecraft's RenderSystem: plain, only what the mod uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Render state calls; the stand-in client draws nothing, so they only keep what was set. */
public final class RenderSystem {
    private static Supplier<ShaderInstance> shader;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShaderTexture(int unit, int texture) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
