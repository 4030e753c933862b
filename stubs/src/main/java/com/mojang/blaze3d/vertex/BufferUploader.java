// Stand-in (stubs/) for Minecraft's BufferUploader: plain, only what the mod uses.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** Draws nothing: the stand-in client has no GPU. */
    public static void drawWithShader(BufferBuilder.MeshData mesh) {
    }
}
