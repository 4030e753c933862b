// Stand-in (stubs/) for Minecraft's BufferBuilder: plain, only what the mod uses.
package com.mojang.blaze3d.vertex;

/** A vertex sink that keeps nothing: the stand-in client draws nothing. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** The finished mesh: its mode, format and vertex count. */
    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(mode, format, vertices);
    }

    /** What {@link #buildOrThrow()} hands to {@link BufferUploader}. */
    public record MeshData(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
    }
}
