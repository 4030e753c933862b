// Stand-in (stubs/) for Minecraft's Camera: plain, only what the mod uses.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The first-person camera: at the watched entity's eyes, looking along its rotation. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    /** Moves the camera to the entity's eyes and takes its rotation. */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
        xRot = entity.getXRot();
        yRot = entity.getYRot();
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** The unit vector the camera looks along. */
    public Vector3f getLookVector() {
        Vec3 look = Vec3.directionFromRotation(xRot, yRot);
        return new Vector3f((float) look.x, (float) look.y, (float) look.z);
    }
}
