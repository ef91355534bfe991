package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for Minecraft's rotation axes; only the positive Y axis is used. */
@FunctionalInterface
public interface Axis {

    Axis YP = radians -> new Quaternionf().rotationY(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
