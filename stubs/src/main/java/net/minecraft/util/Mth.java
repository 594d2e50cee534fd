package net.minecraft.util;

/** Stand-in for the game's math helpers. */
public class Mth {
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int lerpInt(float delta, int start, int end) {
        return start + (int) Math.floor(delta * (end - start));
    }
}
