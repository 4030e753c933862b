// Stand-in (stubs/) for Minecraft's Axis: plain, only what the mod uses.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: radians or degrees to a joml quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = rad -> new Quaternionf().rotationX(rad);
    Axis YP = rad -> new Quaternionf().rotationY(rad);
    Axis ZP = rad -> new Quaternionf().rotationZ(rad);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
