/*
 * Stateless math that turns a particle's age, in ticks plus a partial-tick fraction, into
 * animation values: shake rotation, pop-in and pulse scale, fade-out alpha and a red flicker
 * colour, plus ARGB colour blending. Every helper is a pure static function, so callers pass the
 * age each frame and combine the results themselves. Most return a neutral value (rotation 0,
 * scale 1, the original colour) once age reaches the duration.
 */
package net.fenvilio.highly_customizable_damage_numbers.particles;

import net.minecraft.util.Mth;

//NOTE: effects can't start at a specific age. They all start from 0.
public class AnimationComponents {

    public static class Shake {
        private static final float FREQUENCY = 1.2f;

        /**
         * A sine wobble damped linearly to zero over the duration. Example: age 5, tickDelta 0,
         * duration 10 and maxAngle 20 give sin(6) * 20 * 0.5, about -2.8 degrees.
         */
        public static float getRotation(int age, float tickDelta, int duration, float maxAngle) {
            if (age >= duration) {
                return 0;
            }

            float interpolatedAge = (float) age + tickDelta;
            float progress = interpolatedAge / duration;

            float dampening = 1.0f - progress;

            return (float) Math.sin(interpolatedAge * FREQUENCY) * maxAngle * dampening;
        }
    }

    public static class PopIn {
        /**
         * Grows from 0 to 1 over the duration, easing in and out. Example: progress 0.5 gives 0.25
         * * 2 = 0.5; progress 0.25 gives 0.0625 * 2.5, about 0.16.
         */
        public static float getScale(int age, float tickDelta, int duration) {
            if (age >= duration) {
                return 1.0f;
            }

            float interpolatedAge = (float) age + tickDelta;
            float progress = interpolatedAge / duration;

            //NOTE: smoothstep.
            return progress * progress * (3 - 2 * progress);
        }
    }

    public static class FadeOut {

        /**
         * Alpha stays 1 until the last fadeDuration ticks of particleDuration, then falls linearly
         * to 0. Example: with particleDuration 40 and fadeDuration 10, fading starts at age 30,
         * age 35 gives 0.5, and age 40 or later gives 0.
         */
        public static float getAlpha(int age, int particleDuration, int fadeDuration) {
            int timeToFade = particleDuration - fadeDuration;

            float fadeAge = age - timeToFade;
            if (fadeAge >= fadeDuration) {
                return 0.0f;
            }

            if (age < timeToFade) {
                return 1.0f;
            }

            return 1.0f - (fadeAge / fadeDuration);
        }
    }

    public static class ColorFlicker {
        /**
         * Pulses red up and darkens green and blue, with the effect fading out over the duration.
         * Only the low 24 bits are read and returned, so any alpha in originalColor is absent from
         * the result.
         */
        public static int getModifiedColor(int originalColor, int age, float tickDelta, int duration, float frequency, float intensity) {
            if (age >= duration) {
                return originalColor;
            }

            float interpolatedAge = (float) age + tickDelta;
            float progress = interpolatedAge / duration;
            float dampening = 1.0f - progress;

            // pulse maps sin into 0..1, so redShift ranges from 0 up to intensity * dampening.
            float pulse = (float)((Math.sin(interpolatedAge * frequency) + 1.0) / 2.0);

            float redShift = pulse * intensity * dampening;

            int r = (originalColor >> 16) & 0xFF;
            int g = (originalColor >> 8) & 0xFF;
            int b = originalColor & 0xFF;

            // Example: redShift 0.5 adds 100 to red, capped at 255, and scales green and blue by
            // 0.65.
            r = Math.min(255, (int)(r + redShift * 200));

            // Reduce g and b towards black for a deeper red.
            g = Math.max(0, (int)(g * (1.0f - redShift * 0.7f)));
            b = Math.max(0, (int)(b * (1.0f - redShift * 0.7f)));

            return (r << 16) | (g << 8) | b;
        }
    }

    public static class SizePulse {
        private static final float FREQUENCY = 0.8f;

        /**
         * Not damped, unlike Shake: it swings between 1 - max_scale_factor and 1 +
         * max_scale_factor until age reaches the duration, then snaps to 1.
         */
        public static float getScale(int age, float tickDelta, int duration, float max_scale_factor) {
            if (age >= duration) {
                return 1;
            }

            float interpolatedAge = (float) age + tickDelta;


            return (float)(Math.sin(interpolatedAge * FREQUENCY) * max_scale_factor + 1);
        }
    }

    /**
     * Blends each of the four 8-bit ARGB channels separately with Mth.lerpInt, so delta 0 gives
     * color1 and delta 1 gives color2.
     */
    public static int lerpColor(int color1, int color2, float delta) {
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = Mth.lerpInt(delta, a1, a2);
        int r = Mth.lerpInt(delta, r1, r2);
        int g = Mth.lerpInt(delta, g1, g2);
        int b = Mth.lerpInt(delta, b1, b2);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }


}
