// Stand-in (stubs/) for Minecraft's WalkAnimationState: plain, only what the mod uses.
package net.minecraft.world.entity;

/** Limb swing: speed eases toward a target, position accumulates the speed. */
public class WalkAnimationState {
    private float speed;
    private float position;

    public void update(float targetSpeed, float smoothing) {
        speed += (targetSpeed - speed) * smoothing;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }
}
