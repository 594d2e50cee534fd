package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for the game's rotation axes. */
@FunctionalInterface
public interface Axis {
    /**
     * Lacks the game's XN, YN and ZN.
     */
    Axis XP = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    Axis YP = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    Axis ZP = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf rotationDegrees(float degrees);
}
