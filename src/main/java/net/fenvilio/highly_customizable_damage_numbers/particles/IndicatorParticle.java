/*
 * Floating damage-number particle in the world. The constructor takes the hit's damage, base color
 * and crit flag, copies the display and fade durations from ModConfigSave.INSTANCE, and jitters
 * the spawn point. Each tick lifts it a little until its lifetime ends. The renderer-facing
 * getters work out alpha, scale, rotation and color from the current age, and most animation
 * settings are read live from the same config object, so config changes reach particles that are
 * already alive, except for their durations.
 */
package net.fenvilio.highly_customizable_damage_numbers.particles;

import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.util.Mth;

public class IndicatorParticle extends Particle {
    private final int damage;
    private final int numberColor;
    private final boolean crit;
    private final int duration;
    private final int fade_duration;

    public IndicatorParticle(ClientLevel world, double x, double y, double z, int damage, int numberColor, boolean crit) {
        super(world, x, y, z);
        this.damage = damage;
        this.numberColor = numberColor;
        this.duration = ModConfigSave.INSTANCE.numberDuration;
        this.fade_duration = ModConfigSave.INSTANCE.fadeoutDuration;
        // Lifetime in ticks is the visible phase plus the fade, so the defaults 40 + 10 give 50.
        this.lifetime = duration + fade_duration;
        this.gravity = 1.0F;
        this.crit = crit;

        // Random offsets spread the numbers from repeated hits: up to ±0.1 on x and z, and up to
        // ±0.05 on y.
        this.x += (this.random.nextDouble() - 0.5) * 0.2;
        this.y += (this.random.nextDouble() - 0.5) * 0.1;
        this.z += (this.random.nextDouble() - 0.5) * 0.2;
    }

    public boolean isCrit() {
        return this.crit;
    }

    @Override
    public void tick() {
        // Keeping the previous y lets rendering interpolate between ticks with tickDelta.
        this.yo = this.y;
        // The post-increment compares the old age. With lifetime 50 the particle rises at ages 0
        // to 48 and is removed on the tick that starts at age 49. This tick does not call the
        // superclass, so the 0.01 upward step is the only movement applied here.
        if (this.age++ >= this.lifetime - 1) {
            this.remove();
        } else {
            this.y += 0.01;
        }
    }

    @Override
    public ParticleRenderType getGroup() {
        return null;
    }

    public float getAlpha() {
        if (!isAlive()) {
            return 0.0f;
        }
        if (ModConfigSave.INSTANCE.animationFadeOut) { // fade out animation
            return AnimationComponents.FadeOut.getAlpha(this.age, this.duration, this.fade_duration);
        }
        // Linear fade used when the fade-out animation is off. Alpha stays 1 before duration, then
        // is 1 minus the elapsed fraction of fade_duration, offset by 0.1 tick. With 40 and 10,
        // age 45 gives fadeAge 5.1 and alpha 0.49, and age 50 gives 0.
        int fadeStart = this.duration;
        if (this.age >= fadeStart) {
            float fadeAge = this.age + 0.1f - fadeStart;
            if (fadeAge >= this.fade_duration) {
                return 0.0f;
            }
            return 1.0f - (fadeAge / this.fade_duration);
        }
        return 1.0f;
    }

    public float getAnimationScale(float tickDelta) {
        // combined scale animations
        if (ModConfigSave.INSTANCE.animationPopIn && ModConfigSave.INSTANCE.animationScalePulse) {
            // With both animations on, the two factors multiply, so a pop-in of 0.5 and a pulse of
            // 1.1 give 0.55.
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
        if (ModConfigSave.INSTANCE.animationShake) { // shake animation
            return AnimationComponents.Shake.getRotation(this.age, tickDelta, ModConfigSave.INSTANCE.shakeDuration, ModConfigSave.INSTANCE.shakeIntensity);
        } else {
            return 0.0f;
        }
    }

    public int getDisplayColor(float tickDelta) {
        if (ModConfigSave.INSTANCE.colorStyle == 2) { // flicker color change
            return AnimationComponents.ColorFlicker.getModifiedColor(this.numberColor, this.age, tickDelta, ModConfigSave.INSTANCE.flickerDuration, ModConfigSave.INSTANCE.flickerFrequency, ModConfigSave.INSTANCE.flickerIntensity);
        } else if (ModConfigSave.INSTANCE.colorStyle == 1) { // threshold based color change
            int colorIndex = IndicatorManager.getColorIndexByThreshold(damage);

            // An index past the last threshold returns that color without blending, so colors
            // needs an entry at that index.
            if (colorIndex >= ModConfigSave.INSTANCE.thresholds.size()) {
                return ModConfigSave.INSTANCE.colors.get(colorIndex);
            }

            // Within a band the damage-to-threshold ratio is squared and clamped to 0..1, then
            // blends colors[index] toward colors[index + 1]. If the index is 1 with threshold 10,
            // damage 7 gives t = 0.49.
            float t = (float) damage / ModConfigSave.INSTANCE.thresholds.get(colorIndex);
            t = t * t; // curve interpolation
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

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
