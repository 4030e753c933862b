// Stand-in (stubs/) for Minecraft's GlStateManager: plain, only what the mod uses.
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;

/** No GL context here: texture ids are handed out by a counter and the GL calls do nothing. */
public final class GlStateManager {
    private static int nextTexture = 1;

    private GlStateManager() {
    }

    public static int _genTexture() {
        return nextTexture++;
    }

    public static void _deleteTexture(int texture) {
    }

    public static void _bindTexture(int texture) {
    }

    public static void _texParameter(int target, int name, int value) {
    }

    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border,
            int format, int type, IntBuffer pixels) {
    }
}
