// Stand-in (stubs/) for Minecraft's RenderType: plain, only what the mod uses.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing (shader, texture, blending); one object per name and texture. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private static final RenderType CUTOUT = named("cutout");
    private static final RenderType LINES = named("lines");
    private static final RenderType DEBUG_QUADS = named("debug_quads");
    private static final RenderType LIGHTNING = named("lightning");

    /**
     * A type here carries only its name, unlike Minecraft's render types, which also hold the
     * vertex format, shader and render state.
     */
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType named(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return named("entity_solid[" + texture + "]");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return named("entity_cutout_no_cull[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}
