// Stand-in (stubs/) for Minecraft's MultiBufferSource: plain, only what the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

/** Hands out a vertex sink per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    default VertexConsumer m_6299_(RenderType type) {
        return getBuffer(type);
    }

    /** Buffers that are drawn when a batch ends; here every buffer discards its vertices. */
    class BufferSource implements MultiBufferSource {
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
