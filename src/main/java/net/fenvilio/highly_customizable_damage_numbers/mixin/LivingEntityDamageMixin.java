/*
 * Watches client-side synced-data updates on living entities other than the local player and turns
 * each drop in health into a floating damage number. previousHealth holds the last health seen for
 * each entity and starts at -1, so the first health update only records a value. Each later drop
 * passes the debug, blacklist and young-entity checks. It is then marked critical according to the
 * configured mode and handed to IndicatorManager.createDamageParticle, rounded up to a whole
 * number. getAttackDamage estimates the held item's main-hand attack damage, so a hit counts as a
 * crit only when it did more than that.
 */
package net.fenvilio.highly_customizable_damage_numbers.mixin;

import net.fenvilio.highly_customizable_damage_numbers.particles.IndicatorManager;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class LivingEntityDamageMixin {
    /**
     * Last known health of this entity; any negative value means none has been recorded yet.
     */
    @Unique
    private float previousHealth = -1.0f;

    /**
     * Runs at the start of every synced data change; the accessor check below lets only health
     * changes through.
     */
    @Inject(method = "onSyncedDataUpdated(Lnet/minecraft/network/syncher/EntityDataAccessor;)V", at = @At("HEAD"))
    private void onTrackedDataSet(EntityDataAccessor<?> data, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity)(Object)this;
        LocalPlayer player = Minecraft.getInstance().player;
        
        // Numbers are only made on the client; server-side entities are ignored.
        if(!entity.level().isClientSide()) { return; }
        // The local player's own health changes never produce numbers.
        if(player != null && entity.getUUID().equals(player.getUUID())) { return; }

        if(data != LivingEntityAccessor.getHealthTrackedData()) { return; }

        float newHealth = entity.getHealth();

        // The first health update only records the value, so an entity's initial sync never shows
        // up as damage.
        if(previousHealth < 0) {
            previousHealth = newHealth;
            return;
        }

        // Example: previous 20.0 and new 13.5 give damage 6.5, shown later as 7 by Math.ceil. The
        // baseline is updated before the filters below, so healing and filtered hits also move it.
        float damage = previousHealth - newHealth;
        previousHealth = newHealth;

        // A heal or no change shows nothing.
        if(damage <= 0) { return; }
        // Drops during an entity's first 5 ticks are skipped.
        if(entity.tickCount < 5) { return; }

        // Debug mode prints the type id and raw damage in the action bar, but only when the
        // player's swingTime is 0 to 5 and the entity is under 25 blocks away.
        if(ModConfigSave.INSTANCE.debugMode) {
            if(player.swingTime >= 0 && player.swingTime < 6 && player.position().distanceTo(entity.position()) < 25.0) {
                Identifier id = EntityType.getKey(entity.getType());
                String name = (id != null) ? id.toString() : "unknown";
                player.sendOverlayMessage(Component.literal("Just hit entity: \"" + name + "\" for a total of " + damage + " damage"));
            }
        }

        // Entries must match the full type id string exactly, e.g. "minecraft:zombie"; a match
        // shows no number.
        if(ModConfigSave.INSTANCE.enableBlacklist) {
            Identifier id = EntityType.getKey(entity.getType());
            String name = (id != null) ? id.toString() : "unknown";
            for (String blacklistedEntity : ModConfigSave.INSTANCE.blacklistedEntities) {
                if (blacklistedEntity.equals(name)) {
                    return;
                }
            }
        }

        boolean isCrit = false;
        // Compares against the last configured threshold; thresholds must not be empty, or getLast
        // throws.
        boolean isLastThreshold = damage >= ModConfigSave.INSTANCE.thresholds.getLast();

        ItemStack stack = player.getMainHandItem();
        // A crit is only checked while holding an item with a tool or weapon component. It needs
        // the player falling and airborne, not climbing, in water, blind, riding or sprinting,
        // mid-swing, and damage above the item's computed attack damage.
        if (stack.get(DataComponents.TOOL) != null || stack.get(DataComponents.WEAPON) != null) {
            double theoreticalAtkDmg = getAttackDamage(stack);
            isCrit = player.fallDistance > 0
                    && !player.onGround()
                    && !player.onClimbable()
                    && !player.isInWater()
                    && !player.hasEffect(MobEffects.BLINDNESS)
                    && !player.isPassenger()
                    && !player.isSprinting()
                    && player.swingTime >= 0
                    && player.swingTime < 6
                    && damage > theoreticalAtkDmg;
        }
        boolean shouldCrit = false;

        // criticalEnabled picks the crit rule: 1 uses the movement-based crit, 2 the top
        // threshold, 3 needs both; any other value leaves shouldCrit false.
        if(ModConfigSave.INSTANCE.criticalEnabled == 1) {
            shouldCrit = isCrit;
        }
        else if(ModConfigSave.INSTANCE.criticalEnabled == 2) {
            shouldCrit = isLastThreshold;
        }
        else if(ModConfigSave.INSTANCE.criticalEnabled == 3) {
            shouldCrit = (isCrit && isLastThreshold);
        }

        // enabled 1 spawns numbers at any distance, 2 only within indicatorsMaxSpawnDistance of
        // the player; other values spawn none.
        if(ModConfigSave.INSTANCE.enabled == 1) {
            IndicatorManager.createDamageParticle(entity, (int)Math.ceil(damage), shouldCrit);
        }
        if(ModConfigSave.INSTANCE.enabled == 2) {
            double distance = player.position().distanceTo(entity.position());
            if(distance < ModConfigSave.INSTANCE.indicatorsMaxSpawnDistance) {
                IndicatorManager.createDamageParticle(entity, (int)Math.ceil(damage), shouldCrit);
            }
        }
    }

    /**
     * Starts from 1.0 and applies each main-hand ATTACK_DAMAGE modifier in list order. Example: +5
     * ADD_VALUE then 0.5 ADD_MULTIPLIED_TOTAL gives (1 + 5) * 1.5 = 9.0.
     */
    private static double getAttackDamage(ItemStack stack) {
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);

        double damage = 1.0;

        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            if (entry.attribute().equals(Attributes.ATTACK_DAMAGE) && entry.slot().test(EquipmentSlot.MAINHAND)) {
                AttributeModifier modifier = entry.modifier();
                switch (modifier.operation()) {
                    case ADD_VALUE -> damage += modifier.amount();
                    case ADD_MULTIPLIED_BASE -> damage += damage * modifier.amount();
                    case ADD_MULTIPLIED_TOTAL -> damage *= (1.0 + modifier.amount());
                }
            }
        }

        return damage;
    }
}
