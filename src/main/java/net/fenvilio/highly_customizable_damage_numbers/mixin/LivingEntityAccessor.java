/*
 * Exposes LivingEntity's private static synced-health data key to outside code through a Mixin
 * accessor.
 */
package net.fenvilio.highly_customizable_damage_numbers.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface LivingEntityAccessor {
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> getHealthTrackedData() {
        // Mixin replaces this body with the field read, so the throw only runs if the mixin was
        // not applied.
        throw new AssertionError();
    }
}
