/*
 * Checks when a client-side health drop becomes a drawn number, and how it looks and moves. Each
 * test starts from newWorld: 60 ticks so earlier numbers expire, a config reload, then a fresh
 * level and player. mob adds an entity and ages it five ticks; a first setHealth then sets the
 * baseline and a later, lower one is the hit. frame renders once and returns what the buffer
 * source drew, from which texts and height read text and vertical position.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fenvilio.highly_customizable_damage_numbers.particles.IndicatorManager;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A client-side health drop becomes a number that ticks and is drawn each frame. */
class DamageNumbersTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    static LocalPlayer player;

    @BeforeAll
    static void start() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        minecraft = new Minecraft();
    }

    @BeforeEach
    void freshWorld() {
        newWorld();
    }

    /** Lets the last numbers expire, reloads the config and puts a new player in a new level. */
    static void newWorld() {
        // Sixty ticks outlast a number, which the first test shows is gone within 50 ticks.
        ticks(60);
        ModConfigSave.load();
        minecraft.level = new ClientLevel();
        minecraft.player = player = new LocalPlayer(minecraft.level);
        minecraft.level.addEntity(player);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            minecraft.tick();
        }
    }

    /** A mob that has lived 5 ticks, its health not yet synced. */
    static LivingEntity mob(EntityType<LivingEntity> type, double distance) {
        LivingEntity mob = new LivingEntity(type, minecraft.level);
        mob.setPos(0, 0, distance);
        minecraft.level.addEntity(mob);
        // Without these ticks the mob counts as just joined and gets no number, as the young
        // zombie in the second test shows.
        ticks(5);
        return mob;
    }

    static List<Font.Drawn> frame() {
        minecraft.gameRenderer.render(0, 0);
        return minecraft.renderBuffers().bufferSource().drawn;
    }

    static List<String> texts() {
        return frame().stream().map(Font.Drawn::text).toList();
    }

    static float height(Font.Drawn drawn) {
        return drawn.pose().getTranslation(new Vector3f()).y;
    }

    @Test
    void aHealthDropReachesTheWovenMixinAndIsDrawnRisingUntilItFades() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        zombie.setHealth(20);
        // The first call is only the baseline; this 5.5 drop is drawn as 6.
        zombie.setHealth(14.5f);

        Font.Drawn six = frame().getFirst();
        assertEquals(List.of("6"), texts());
        // An opaque colour, drawn see-through so blocks in front do not hide it.
        assertEquals(0xFFFFFA08, six.color());
        assertEquals(Font.DisplayMode.SEE_THROUGH, six.mode());

        // After 10 and then 30 ticks the number has risen by over 0.1; by 35 its alpha is below
        // 255; by 50 it is gone.
        ticks(10);
        float early = height(frame().getFirst());
        ticks(20);
        assertTrue(height(frame().getFirst()) > early + 0.1f);
        ticks(5);
        assertTrue(frame().getFirst().color() >>> 24 < 0xFF);
        ticks(15);
        assertTrue(frame().isEmpty());
    }

    @Test
    void noNumberForABaselineAHealTheLocalPlayerAYoungEntityOrABlacklistedOne() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        // A heal after the baseline, the local player's own drop and a never-ticked entity all
        // draw nothing.
        zombie.setHealth(12);
        zombie.setHealth(16);
        player.setHealth(20);
        player.setHealth(10);
        LivingEntity young = new LivingEntity(EntityType.ZOMBIE, minecraft.level);
        young.setHealth(20);
        young.setHealth(10);
        assertTrue(frame().isEmpty());

        // With the blacklist on, the zombie's 16 to 10 drop draws nothing while the pig's 10 to 3
        // shows 7.
        ModConfigSave.INSTANCE.enableBlacklist = true;
        zombie.setHealth(10);
        assertTrue(frame().isEmpty());
        LivingEntity pig = mob(EntityType.PIG, 3);
        pig.setHealth(10);
        pig.setHealth(3);
        assertEquals(List.of("7"), texts());
    }

    @Test
    void modeZeroShowsNothingAndModeTwoOnlyWithinTheDistance() {
        // Mode 0 draws nothing. In mode 2 the zombie at 25 is too far, the one at 3 is near
        // enough, and its 15 to 11 drop shows 4.
        ModConfigSave.INSTANCE.enabled = 0;
        LivingEntity near = mob(EntityType.ZOMBIE, 3);
        near.setHealth(20);
        near.setHealth(15);
        assertTrue(frame().isEmpty());

        ModConfigSave.INSTANCE.enabled = 2;
        LivingEntity far = mob(EntityType.ZOMBIE, 25);
        far.setHealth(20);
        far.setHealth(15);
        assertTrue(frame().isEmpty());
        near.setHealth(11);
        assertEquals(List.of("4"), texts());
    }

    @Test
    void theOldestNumberGoesWhenTheMostAreLive() {
        // A public static, restored in finally so the lower cap cannot reach other tests. With
        // room for 3, drops of 1, 2, 3 and 4 keep only the last three.
        IndicatorManager.MAX_PARTICLES = 3;
        try {
            LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
            zombie.setHealth(20);
            for (float health : new float[]{19, 17, 14, 10}) {
                zombie.setHealth(health);
            }
            assertEquals(List.of("2", "3", "4"), texts().stream().sorted().toList());
        } finally {
            IndicatorManager.MAX_PARTICLES = 20;
        }
    }

    /** A hit of the given damage on a new zombie, the player jumping or not; true when the crit glyph is drawn. */
    static boolean showsCrit(boolean jumping, float damage) {
        ticks(60);
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        // A fall distance above zero off the ground makes a jump; swingTime 0 is a fresh swing.
        player.fallDistance = jumping ? 1 : 0;
        player.onGround = !jumping;
        player.swingTime = 0;
        zombie.setHealth(20);
        zombie.setHealth(20 - damage);
        return texts().contains("\ue001");
    }

    static void holdSword(AttributeModifier... modifiers) {
        ItemStack sword = new ItemStack();
        sword.set(DataComponents.WEAPON, true);
        sword.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(Arrays.stream(modifiers)
                .map(modifier -> new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, modifier, EquipmentSlotGroup.MAINHAND))
                .toList()));
        player.mainHandItem = sword;
    }

    @Test
    void aCritNeedsAJumpHitAboveTheWeaponsDamageOrTheTopBandAsTheModeSays() {
        holdSword(new AttributeModifier(6, AttributeModifier.Operation.ADD_VALUE));
        // The asserts put the +6 sword's threshold between 7 and 8, fitting a hit that must exceed
        // 1 + 6; blindness, and later an empty hand, stop the crit.
        assertTrue(showsCrit(true, 8));
        assertFalse(showsCrit(true, 7));
        assertFalse(showsCrit(false, 8));
        player.effects.add(MobEffects.BLINDNESS);
        assertFalse(showsCrit(true, 8));
        player.effects.clear();

        holdSword(new AttributeModifier(6, AttributeModifier.Operation.ADD_VALUE),
                new AttributeModifier(0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        // With a ×1.5 total multiplier the threshold lies between 10 and 11, fitting (1 + 6) × 1.5
        // = 10.5.
        assertFalse(showsCrit(true, 10));
        assertTrue(showsCrit(true, 11));

        player.mainHandItem = new ItemStack();
        assertFalse(showsCrit(true, 8));

        holdSword(new AttributeModifier(6, AttributeModifier.Operation.ADD_VALUE));
        // Mode 2 ignores the jump: 15 on the ground shows it, 14 jumping does not. Mode 3 needs
        // both a jump and 16; mode 0 never shows it.
        ModConfigSave.INSTANCE.criticalEnabled = 2;
        assertTrue(showsCrit(false, 15));
        assertFalse(showsCrit(true, 14));
        ModConfigSave.INSTANCE.criticalEnabled = 3;
        assertFalse(showsCrit(true, 8));
        assertFalse(showsCrit(false, 16));
        assertTrue(showsCrit(true, 16));
        ModConfigSave.INSTANCE.criticalEnabled = 0;
        assertFalse(showsCrit(true, 16));
    }

    @Test
    void debugModeNamesTheEntityJustHitAfterASwing() {
        ModConfigSave.INSTANCE.debugMode = true;
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        zombie.setHealth(20);
        zombie.setHealth(14.5f);
        // No swing yet, so no message.
        assertNull(player.overlayMessage);

        player.swingTime = 0;
        zombie.setHealth(10);
        // After a fresh swing the overlay names the entity and the 14.5 to 10 drop of 4.5.
        assertEquals("Just hit entity: \"minecraft:zombie\" for a total of 4.5 damage", player.overlayMessage.getString());
    }
}
