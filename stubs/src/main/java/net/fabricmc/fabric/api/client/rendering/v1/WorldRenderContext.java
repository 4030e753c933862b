// Stand-in (stubs/) for Fabric API's WorldRenderContext: plain, only what the mod uses.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import org.joml.Matrix4f;

/** What a world-render listener sees of the frame being drawn. */
public interface WorldRenderContext {
    PoseStack matrixStack();

    Matrix4f projectionMatrix();

    Camera camera();
}
