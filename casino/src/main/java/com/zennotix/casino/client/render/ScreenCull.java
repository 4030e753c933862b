package com.zennotix.casino.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

import org.joml.Vector3f;

/**
 * Cheap view-cone test for renderers that render off-screen, so they can skip
 * work when clearly outside the camera's view.
 */
public final class ScreenCull {
    /** Margin on the vertical FOV. */
    private static final double FOV_MARGIN = 1.3;

    /**
     * The reflective lookup is cached after the first call.
     */
    private static Object iris;
    private static Method shadowPass;
    private static boolean irisChecked;

    private ScreenCull() {}

    /** Block center in camera space (the pose already has the camera translate). */
    public static Vector3f center(PoseStack poseStack) {
        return poseStack.last().pose().transformPosition(0.5f, 0.5f, 0.5f, new Vector3f());
    }

    /**
     * Whether a sphere of {@code radius} around the block center lies entirely
     * outside the camera's view cone. Never culls during a shader shadow pass or
     * when the camera is within the sphere.
     */
    public static boolean offScreen(PoseStack poseStack, double radius) {
        if (inShadowPass()) return false;
        Vector3f p = center(poseStack);
        double dist = p.length();
        // The camera is inside or near the sphere, so the table is never culled.
        if (dist <= radius + 1) return false;
        Vector3f look = Minecraft.getInstance().gameRenderer.getMainCamera().getLookVector();
        double cos = (p.x() * look.x() + p.y() * look.y() + p.z() * look.z()) / dist;
        // The sphere passes when its angular radius still reaches the view cone
        Minecraft mc = Minecraft.getInstance();
        // Example: a FOV of 70 with the 1.3 margin gives 91°, so vHalf is 45.5°.
        double vHalf = Math.toRadians(mc.options.fov().get() * FOV_MARGIN) / 2;
        double aspect = (double) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight());
        // The half-angle is capped at 89° to keep tan finite.
        double t = Math.tan(Math.min(vHalf, Math.toRadians(89)));
        // This is the half-angle from the view axis to a screen corner.
        double diagonal = Math.atan(t * Math.sqrt(1 + aspect * aspect));
        double cone = diagonal + Math.asin(Math.min(1, radius / dist)) + 0.05;
        // cos is clamped before acos so float rounding cannot yield NaN. A cone of π or more never
        // culls.
        return cone < Math.PI && Math.acos(Math.max(-1, Math.min(1, cos))) > cone;
    }

    /** Iris's shadow pass renders from the sun, not the player, so nothing is culled then. */
    private static boolean inShadowPass() {
        if (!irisChecked) {
            // irisChecked is set before the lookup, so a failed lookup is never retried.
            irisChecked = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                iris = api.getMethod("getInstance").invoke(null);
                shadowPass = api.getMethod("isRenderingShadowPass");
            } catch (Throwable noIris) {
                iris = null;
            }
        }
        if (iris == null) return false;
        try {
            return (boolean) shadowPass.invoke(iris);
        } catch (Throwable gone) {
            return false;
        }
    }
}
