// Stand-in (stubs/) for Minecraft's ModelPart: plain, only what the mod uses.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.builders.PartPose;

/** One jointed part of a model: its pivot (in pixels), rotation (radians) and children. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public void loadPose(PartPose pose) {
        setPos(pose.x(), pose.y(), pose.z());
        setRotation(pose.xRot(), pose.yRot(), pose.zRot());
    }

    public void copyFrom(ModelPart other) {
        setPos(other.x, other.y, other.z);
        setRotation(other.xRot, other.yRot, other.zRot);
    }

    /** Moves the pose to this part's pivot and turns it by the part's rotation (Z, then Y, then X). */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            pose.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Walks the part tree with the pose maths; the stand-in keeps no cubes, so nothing is drawn. */
    public void render(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay) {
        if (!visible) {
            return;
        }
        pose.pushPose();
        translateAndRotate(pose);
        for (ModelPart child : children.values()) {
            child.render(pose, consumer, packedLight, packedOverlay);
        }
        pose.popPose();
    }
}
