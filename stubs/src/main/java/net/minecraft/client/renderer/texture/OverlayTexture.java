// Stand-in (stubs/) for Minecraft's OverlayTexture: plain, only what the mod uses.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (hurt red tint and white flash). */
public final class OverlayTexture {
    /** u 0 (no flash), v 10 (not hurt). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }

    public static int u(float whiteOverlay) {
        return (int) (whiteOverlay * 15.0F);
    }

    public static int v(boolean hurt) {
        return hurt ? 3 : 10;
    }
}
