package com.zennotix.casino.client.render;

import com.zennotix.casino.entity.DealerEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * 딜러 모델 — 제스처별 목표 자세를 지수 평활로 따라가며, 몸통을 허리 축 기준으로
 * 앞으로 기울이고 머리·어깨를 함께 옮깁니다.
 */
public class DealerModel extends HumanoidModel<DealerEntity> {

    public DealerModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(DealerEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Limb swing is passed as zero so the walk cycle never drives arms or legs; the legs are
        // also zeroed at the end.
        super.setupAnim(entity, 0, 0, ageInTicks, netHeadYaw, headPitch);

        // 목표 자세를 경과 틱 기준 지수 평활로 추종합니다. 첫 프레임이거나 시각이
        // 되돌아가면 목표 자세로 바로 맞춥니다.
        float[] target = target(entity, ageInTicks);
        float[] pose = entity.clientPose;
        // A negative stored time marks a pose that has never been set. A clock that runs backwards
        // snaps to the target instead of blending from a stale pose.
        if (entity.clientPoseTime < 0 || ageInTicks < entity.clientPoseTime) {
            System.arraycopy(target, 0, pose, 0, pose.length);
        } else {
            // The step is capped at 5 ticks so a long pause cannot overshoot. Example: dt=1 gives
            // k≈0.42, and the cap gives k≈0.94.
            float dt = Math.min(5.0F, ageInTicks - entity.clientPoseTime);
            float k = 1.0F - (float) Math.exp(-dt * FOLLOW);
            for (int i = 0; i < pose.length; i++) {
                pose[i] += (target[i] - pose[i]) * k;
            }
        }
        // This must run after the blend so the next frame measures its step from this frame.
        entity.clientPoseTime = ageInTicks;

        // 몸통을 허리(아래로 12픽셀) 축 기준으로 기울이고, 머리를 몸통 상단에 따라 옮깁니다.
        float bend = pose[LEAN_I] + net.minecraft.util.Mth.sin(ageInTicks * 0.07F) * 0.012F;
        float sin = net.minecraft.util.Mth.sin(bend);
        float cos = net.minecraft.util.Mth.cos(bend);
        body.xRot = bend;
        // The pivot turns about a point 12 px below the top, so the top shifts by (-12·sin,
        // 12·(1-cos)). Example: bend 0.12 gives z≈-1.44 and y≈0.09.
        body.z = -12.0F * sin;
        body.y = 12.0F * (1.0F - cos);
        head.z = body.z;
        head.y = body.y;
        // This adds to the yaw the superclass already set from netHeadYaw rather than replacing
        // it.
        head.yRot += pose[HEAD];
        // The hat must be copied after the head has moved, or it stays at the unbent position.
        hat.copyFrom(head);

        // 어깨는 기울어진 몸통 상단에서 2픽셀 아래에 붙이고, 팔 각도에 몸통 기울기를 더합니다.
        float ax = body.z + 2.0F * sin;
        float ay = body.y + 2.0F * cos;
        rightArm.z = ax;
        leftArm.z = ax;
        rightArm.y = ay;
        leftArm.y = ay;
        // Target arm angles are relative to the torso, so the bend is added here to keep arms
        // fixed to the torso.
        rightArm.xRot = pose[RX] + bend;
        rightArm.yRot = pose[RY];
        rightArm.zRot = pose[RZ];
        leftArm.xRot = pose[LX] + bend;
        leftArm.yRot = pose[LY];
        leftArm.zRot = pose[LZ];
        rightLeg.xRot = 0;
        leftLeg.xRot = 0;
        rightLeg.yRot = 0;
        leftLeg.yRot = 0;
    }

    // pose 배열 인덱스
    private static final int LEAN_I = 0, RX = 1, RY = 2, RZ = 3, LX = 4, LY = 5, LZ = 6, HEAD = 7;

    /**
     * 현재 제스처와 그 진행도에 따른 목표 자세를 계산합니다. 팔 각도는 몸통 기울기를
     * 더하기 전의 상대각입니다.
     */
    private static float[] target(DealerEntity dealer, float ageInTicks) {
        // The array must be at least as long as entity.clientPose, because the copy and the blend
        // loop index by pose.length.
        float[] p = new float[8];
        p[LEAN_I] = 0.12F;                // 앞으로 기운 기본 자세
        p[RX] = REST_X;                   // 양팔 기본 자세
        p[RY] = -REST_IN;
        p[LX] = REST_X;
        p[LY] = REST_IN;

        DealerEntity.Gesture g = dealer.clientGesture(ageInTicks);
        float t = dealer.clientGestureProgress(ageInTicks);
        switch (g) {
            case DEAL -> {
                // 카드를 받을 쪽 손을 그 방향으로 내밉니다.
                float yaw = net.minecraft.util.Mth.clamp(dealer.clientDealYaw() * (float) (Math.PI / 180.0), -0.9F, 0.9F);
                float reach = arc(t);
                boolean right = yaw >= 0;
                if (right) {
                    p[RX] = net.minecraft.util.Mth.lerp(reach, -0.9F, -1.35F);
                    p[RY] = net.minecraft.util.Mth.lerp(reach, -0.15F, yaw);
                    p[LX] = -0.95F;
                    p[LY] = 0.35F;
                } else {
                    p[LX] = net.minecraft.util.Mth.lerp(reach, -0.9F, -1.35F);
                    p[LY] = net.minecraft.util.Mth.lerp(reach, 0.15F, yaw);
                    p[RX] = -0.95F;
                    p[RY] = -0.35F;
                }
                p[LEAN_I] += reach * 0.10F;
                p[HEAD] = yaw * 0.4F * reach;
            }
            case SPIN -> {
                // 룰렛은 먼저 휠을 돌린 뒤 공을 튕기고, 그 밖에는 튕기는 동작만 합니다.
                if (dealer.clientRole() == DealerEntity.Role.ROULETTE && t < 0.55F) {
                    // For roulette, the first 55% of progress is two arm circles. The remaining
                    // 45% is remapped to 0..1 for the flick.
                    turn(p, t / 0.55F, 2.0F, 1.0F);
                } else {
                    float u = dealer.clientRole() == DealerEntity.Role.ROULETTE ? (t - 0.55F) / 0.45F : t;
                    // The wind-up rises and falls over u 0..0.5, peaking at 0.25. The flick starts
                    // at u=0.35, so the two overlap between 0.35 and 0.5.
                    float wind = arc(Math.min(1.0F, u / 0.5F));
                    float flick = u > 0.35F ? arc(Math.min(1.0F, (u - 0.35F) / 0.65F)) : 0.0F;
                    p[RX] = -0.6F - wind * 0.6F;
                    p[RY] = -REST_IN + wind * 0.35F - flick * 0.5F;
                    p[RZ] = flick * 0.15F;
                    p[LEAN_I] += wind * 0.08F;
                    p[HEAD] = -0.15F * wind;
                }
            }
            case TURN -> turn(p, t, 1.5F, 0.6F);
            case PRESENT -> {
                // 오른팔을 바깥으로 펼쳐 보입니다.
                float open = arc(t);
                p[RX] = REST_X - open * 0.75F;
                p[RY] = -REST_IN + open * 0.9F;
                p[RZ] = open * 0.35F;
                p[LX] = REST_X + open * 0.2F;
                p[LEAN_I] -= open * 0.06F;
                p[HEAD] = open * 0.35F;
            }
            case PAY -> {
                if (t < 0.3F) {
                    // 왼손으로 칩을 집어 듭니다.
                    float pick = arc(t / 0.3F * 0.5F);
                    p[LX] = REST_X - pick * 0.35F;
                    p[LY] = REST_IN + pick * 0.45F;
                    p[HEAD] = 0.25F * pick;
                } else {
                    // 양손으로 앞으로 밀어 줍니다.
                    float u = (t - 0.3F) / 0.7F;
                    float push = arc(u);
                    p[RX] = p[LX] = REST_X - push * 0.8F;
                    p[RY] = -0.1F - push * 0.05F;
                    p[LY] = 0.1F + push * 0.05F;
                    p[LEAN_I] += push * 0.18F;
                    p[HEAD] = -0.1F * push;
                }
            }
            case COLLECT -> {
                // 오른팔을 뻗어 테이블을 가로질러 쓸어 모읍니다.
                float reach = Math.min(1.0F, arc(t) * 1.5F);
                // The sweep waits until t=0.15 and finishes at t=0.85.
                float sweep = net.minecraft.util.Mth.clamp((t - 0.15F) / 0.7F, 0.0F, 1.0F);
                p[RX] = REST_X - reach * 0.7F;
                // The sweep yaw is blended with the rest yaw by reach, so the arm returns to rest
                // as reach falls.
                p[RY] = net.minecraft.util.Mth.lerp(sweep, -0.9F, 0.35F) * reach + (1 - reach) * -REST_IN;
                p[RZ] = reach * 0.12F;
                p[LX] = REST_X - reach * 0.4F;
                p[LY] = REST_IN - reach * 0.25F;
                p[LEAN_I] += reach * 0.16F;
                p[HEAD] = net.minecraft.util.Mth.lerp(sweep, -0.3F, 0.2F) * reach;
            }
            case REVEAL -> {
                // 오른손을 들어 뒤집는 동작.
                float reach = arc(t);
                p[RX] = REST_X - reach * 0.5F;
                p[RY] = -0.3F;
                p[RZ] = -reach * 0.5F * net.minecraft.util.Mth.sin(t * (float) Math.PI);
            }
            case SHUFFLE -> {
                // 양손을 모아 번갈아 떨며 섞습니다.
                float in = arc(t);
                // This gives four full oscillations over the gesture, scaled by in so they fade
                // out at both ends.
                float riffle = net.minecraft.util.Mth.sin(t * (float) Math.PI * 8.0F) * in;
                p[RX] = REST_X - in * 0.35F + riffle * 0.05F;
                p[LX] = REST_X - in * 0.35F - riffle * 0.05F;
                p[RY] = -REST_IN - in * 0.25F;
                p[LY] = REST_IN + in * 0.25F;
                p[RZ] = riffle * 0.08F;
                p[LZ] = -riffle * 0.08F;
            }
            default -> { /* 기본 자세 유지 */ }
        }
        return p;
    }

    /** 오른팔로 원을 그리며 돌리는 동작. */
    private static void turn(float[] p, float t, float turns, float strength) {
        // Reach saturates once the arc passes 0.625 and is then scaled by strength.
        float reach = Math.min(1.0F, arc(t) * 1.6F) * strength;
        float phase = t * turns * (float) (Math.PI * 2.0);
        p[RX] = REST_X - reach * (0.45F + 0.12F * net.minecraft.util.Mth.sin(phase));
        p[RY] = -REST_IN + reach * (0.25F + 0.22F * net.minecraft.util.Mth.cos(phase));
        p[RZ] = reach * 0.10F * net.minecraft.util.Mth.sin(phase);
        p[LEAN_I] += reach * 0.12F;
        p[HEAD] = -0.2F * reach;
    }

    /** 0..1 구간에서 0 → 1 → 0 으로 오르내리는 곡선. */
    private static float arc(float t) {
        // Values of t outside 0..1 act as the endpoints, so the result there is 0.
        return net.minecraft.util.Mth.sin(net.minecraft.util.Mth.clamp(t, 0, 1) * (float) Math.PI);
    }

    /** 몸통 기본 기울기 (약 7°). */
    private static final float LEAN = 0.12F;
    /** 팔 기본 앞쪽 각도. */
    private static final float REST_X = -0.62F;
    /** 팔 기본 안쪽 각도. */
    private static final float REST_IN = 0.22F;
    /** 포즈 추종 평활 계수 (틱당). */
    private static final float FOLLOW = 0.55F;
}
