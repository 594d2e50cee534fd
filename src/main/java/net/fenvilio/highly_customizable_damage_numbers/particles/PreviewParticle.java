/*
 * Screen-space counterpart of the world damage-number particle, used for a preview. It keeps 2D
 * float coordinates, its own age counter and an easing upward drift, and offers the same alpha,
 * scale, rotation and color getters driven by ModConfigSave.INSTANCE. tick advances age and
 * position, and isDead reports when the age reaches the end of its life. Durations are fixed at
 * construction, while the animation flags and the fade length are read on each call.
 */
package net.fenvilio.highly_customizable_damage_numbers.particles;

import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.util.Mth;

public class PreviewParticle {
    private final int damage;
    private int age = 0;
    private final int maxAge;
    private final boolean crit;
    private final float x;
    private float y;
    private float velocityY;
    private final int numberColor;
    private final int duration;

    public PreviewParticle(float x, float y, int damage, int numberColor, boolean crit) {
        // The starting velocity of -0.5 decays by 5% per tick, so y moves -0.5, then -0.475, and
        // the total drift approaches -10.
        this.velocityY = -0.5f;
        this.x = x;
        this.y = y;
        this.damage = damage;
        this.numberColor = numberColor;
        this.duration = ModConfigSave.INSTANCE.numberDuration;
        this.maxAge = ModConfigSave.INSTANCE.numberDuration + ModConfigSave.INSTANCE.fadeoutDuration;
        this.crit = crit;
    }

    public void tick() {
        this.age++;
        this.y += velocityY;
        this.velocityY *= 0.95f;
    }

    public boolean isCrit() {
        return this.crit;
    }

    public boolean isDead() {
        // This is the same end point as the world particle: with 40 + 10, the preview counts as
        // dead from age 49.
        return this.age >= this.maxAge - 1;
    }

    public float getAlpha() {
        if (isDead()) {
            return 0.0f;
        }
        if (ModConfigSave.INSTANCE.animationFadeOut) {
            // fadeoutDuration is read live here, while maxAge kept the value it had at
            // construction.
            return AnimationComponents.FadeOut.getAlpha(this.age, this.duration, ModConfigSave.INSTANCE.fadeoutDuration);
        }
        // Without the fade-out animation the preview cuts from opaque to invisible at duration,
        // unlike the world particle's linear fade.
        return (age < this.duration) ? 1.0f : 0.0f;
    }

    public float getAnimationScale(float tickDelta) {
        // combined scale animations
        if (ModConfigSave.INSTANCE.animationPopIn && ModConfigSave.INSTANCE.animationScalePulse) {
            return AnimationComponents.PopIn.getScale(this.age, tickDelta, ModConfigSave.INSTANCE.popinDuration) *
                    AnimationComponents.SizePulse.getScale(this.age, tickDelta, ModConfigSave.INSTANCE.scalePulseDuration, ModConfigSave.INSTANCE.scalePulseFactor);

        } else if (ModConfigSave.INSTANCE.animationPopIn) { // pulse in animation
            return AnimationComponents.PopIn.getScale(this.age, tickDelta, ModConfigSave.INSTANCE.popinDuration);
        } else if (ModConfigSave.INSTANCE.animationScalePulse) { // pulse out animation
            return AnimationComponents.SizePulse.getScale(this.age, tickDelta, ModConfigSave.INSTANCE.scalePulseDuration, ModConfigSave.INSTANCE.scalePulseFactor);
        }
        return 1.0f;
    }

    public float getAnimationRotation(float tickDelta) {
        if (ModConfigSave.INSTANCE.animationShake) {
            return AnimationComponents.Shake.getRotation(this.age, tickDelta, ModConfigSave.INSTANCE.shakeDuration, ModConfigSave.INSTANCE.shakeIntensity);
        } else {
            return 0.0f;
        }
    }
    public int getDisplayColor(float tickDelta) {
        if (ModConfigSave.INSTANCE.colorStyle == 2) {
            return AnimationComponents.ColorFlicker.getModifiedColor(this.numberColor, this.age, tickDelta, ModConfigSave.INSTANCE.flickerDuration, ModConfigSave.INSTANCE.flickerFrequency, ModConfigSave.INSTANCE.flickerIntensity);
        } else if (ModConfigSave.INSTANCE.colorStyle == 1) {
            // Threshold coloring matches the world particle. Past the last threshold the indexed
            // color is used as is; otherwise the squared, clamped damage-to-threshold ratio blends
            // toward the next color.
            int colorIndex = IndicatorManager.getColorIndexByThreshold(damage);

            if (colorIndex >= ModConfigSave.INSTANCE.thresholds.size()) {
                return ModConfigSave.INSTANCE.colors.get(colorIndex);
            }

            float t = (float) damage / ModConfigSave.INSTANCE.thresholds.get(colorIndex);
            t = t * t;
            t = Mth.clamp(t, 0.0f, 1.0f);

            return AnimationComponents.lerpColor(
                    ModConfigSave.INSTANCE.colors.get(colorIndex),
                    ModConfigSave.INSTANCE.colors.get(colorIndex + 1),
                    t
            );
        }
        return this.numberColor;
    }

    public int getDamage() {
        return damage;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
