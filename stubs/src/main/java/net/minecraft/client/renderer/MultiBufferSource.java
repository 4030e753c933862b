// Stand-in (stubs/) for Minecraft's MultiBufferSource: plain, only what the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

/** Hands out a vertex sink per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * Buffers that are drawn when a batch ends; here every buffer discards its vertices, and the
     * text a font draws into it is kept as text until the host takes it.
     */
    class BufferSource implements MultiBufferSource {
        private final java.util.List<String> text = new java.util.ArrayList<>();

        /** A font drew this line into the buffers. */
        public void addText(String line) {
            text.add(line);
        }

        /** The lines drawn since the last call, oldest first. */
        public java.util.List<String> takeText() {
            java.util.List<String> lines = java.util.List.copyOf(text);
            text.clear();
            return lines;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new BufferBuilder(VertexFormat.Mode.QUADS, null);
        }

        public void endBatch(RenderType type) {
        }

        public void endBatch() {
        }
    }
}
