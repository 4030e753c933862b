// Stand-in (stubs/) for Minecraft's LightTexture: plain, only what the mod uses.
package net.minecraft.client.renderer;

/** Packed block and sky light. */
public final class LightTexture {
    /** Block light 15 and sky light 15, packed. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
