// Stand-in (stubs/) for Minecraft's HumanoidModel: plain, only what the mod uses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, two arms and two legs, posed by look direction and walk cycle. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** The humanoid part tree at rest, moved down by {@code yOffset} pixels. */
    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        // The deformation argument is ignored and only pivots are added, with no cubes, unlike
        // Minecraft's version, which builds the textured cubes grown by it.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("hat", PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("body", PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("right_arm", PartPose.offset(-5.0F, 2.0F + yOffset, 0.0F));
        root.addOrReplaceChild("left_arm", PartPose.offset(5.0F, 2.0F + yOffset, 0.0F));
        root.addOrReplaceChild("right_leg", PartPose.offset(-1.9F, 12.0F + yOffset, 0.0F));
        root.addOrReplaceChild("left_leg", PartPose.offset(1.9F, 12.0F + yOffset, 0.0F));
        return mesh;
    }

    /** Head follows the look; arms and legs swing opposite each other with the walk. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        head.yRot = netHeadYaw * DEG_TO_RAD;
        head.xRot = headPitch * DEG_TO_RAD;
        body.yRot = 0.0F;
        // Only the look direction and walk swing are posed here; Minecraft's version also poses
        // riding, crouching, swimming, attacking and held-item arms.
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        float counter = (float) Math.cos(limbSwing * 0.6662F + Math.PI);
        rightArm.xRot = counter * 2.0F * limbSwingAmount * 0.5F;
        leftArm.xRot = swing * 2.0F * limbSwingAmount * 0.5F;
        rightArm.zRot = 0.0F;
        leftArm.zRot = 0.0F;
        rightLeg.xRot = swing * 1.4F * limbSwingAmount;
        leftLeg.xRot = counter * 1.4F * limbSwingAmount;
        rightLeg.yRot = 0.0F;
        leftLeg.yRot = 0.0F;
        hat.copyFrom(head);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay,
            int color) {
        // The color argument is never passed on to the parts, unlike Minecraft, which tints the
        // parts with it.
        for (ModelPart part : new ModelPart[] {head, hat, body, rightArm, leftArm, rightLeg, leftLeg}) {
            part.render(pose, consumer, packedLight, packedOverlay);
        }
    }

    protected ModelPart getArm(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? leftArm : rightArm;
    }

    /** Moves the pose to the arm's pivot and rotation, where a held item sits. */
    public void translateToHand(HumanoidArm arm, PoseStack pose) {
        getArm(arm).translateAndRotate(pose);
    }
}
