package net.fenvilio.highly_customizable_damage_numbers;

import static net.fenvilio.highly_customizable_damage_numbers.DamageNumbersTest.frame;
import static net.fenvilio.highly_customizable_damage_numbers.DamageNumbersTest.mob;
import static net.fenvilio.highly_customizable_damage_numbers.DamageNumbersTest.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With a config and a font of the user's: each frame draws the numbers with their animations. */
class DrawnNumbersTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws IOException {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modDir = gameDir.resolve("config/highly_customizable_damage_numbers");
        StartTest.png(Files.createDirectories(modDir.resolve("resources")), "tall.png", 180, 18);
        Files.writeString(modDir.resolve("saved_config.json"), """
                {"selectedFont": "tall", "numberScale": 0.9, "numberSeparation": 2, "colorStyle": 1,
                 "thresholds": [36, 72], "colors": [6579200, 13132800, 16777215], "flickerIntensity": 0.5,
                 "popinDuration": 4, "scalePulseDuration": 10, "shakeDuration": 10}""");
        DamageNumbersTest.minecraft = new Minecraft();
    }

    @BeforeEach
    void freshWorld() {
        DamageNumbersTest.newWorld();
    }

    /** The number's own scale: the world's 0.02 text scale taken out of the pose. */
    static float scale(Font.Drawn drawn) {
        return (float) Math.hypot(drawn.pose().m00(), drawn.pose().m01()) / 0.02f;
    }

    static float degrees(Font.Drawn drawn) {
        return (float) Math.toDegrees(Math.atan2(-drawn.pose().m01(), -drawn.pose().m00()));
    }

    /** 18 damage on a zombie: band 0 of the thresholds [36, 72], between 0x646400 and 0xC86400. */
    static void hit() {
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        zombie.setHealth(20);
        zombie.setHealth(2);
    }

    @Test
    void eachDigitIsDrawnInTheChosenFontWithTheGradientColourGapPopInPulseAndShake() {
        hit();
        ticks(2);
        List<Font.Drawn> digits = frame();
        assertEquals(List.of("1", "8"), digits.stream().map(Font.Drawn::text).toList());
        // Width 2 × (6 + 2) - 2 = 14, centred: the digits start at -7 and 8 apart.
        assertEquals(List.of(-7f, 1f), digits.stream().map(Font.Drawn::x).toList());
        for (Font.Drawn digit : digits) {
            assertEquals(new FontDescription.Resource(Identifier.fromNamespaceAndPath(Constants.MOD_ID, "tall")), digit.font());
            // (18 / 36)² = 0.25 of the way from (100, 100, 0) to (200, 100, 0).
            assertEquals(0xFF7D6400, digit.color());
            // 8 / 18 × 0.9 = 0.4, × 2 for 18 damage, × 0.5 pop-in at half its 4 ticks, × (1 + 0.1 sin 1.6) pulse.
            assertEquals(0.43998f, scale(digit), 0.0005f);
            // 10° × sin(2 × 1.2) × (1 - 2 / 10).
            assertEquals(5.4037f, degrees(digit), 0.002f);
        }

        ticks(10);
        Font.Drawn settled = frame().getFirst();
        assertEquals(0.8f, scale(settled), 0.0005f);
        assertEquals(0f, degrees(settled), 0.0001f);
    }

    @Test
    void staticAndFlickerStylesUseTheBandColourAndTheTopBandIsNotBlended() {
        hit();
        ModConfigSave.INSTANCE.colorStyle = 0;
        assertEquals(0xFF646400, frame().getFirst().color());
        // Age 0: pulse 0.5 × intensity 0.5 gives a red shift of 0.25, so red + 50 and green × 0.825.
        ModConfigSave.INSTANCE.colorStyle = 2;
        assertEquals(0xFF965200, frame().getFirst().color());
        ticks(15);
        assertEquals(0xFF646400, frame().getFirst().color());

        ModConfigSave.INSTANCE.colorStyle = 1;
        LivingEntity zombie = mob(EntityType.ZOMBIE, 3);
        zombie.setHealth(100);
        zombie.setHealth(28);
        assertEquals(0xFFFFFFFF, frame().stream().filter(drawn -> drawn.text().equals("7")).findFirst().orElseThrow().color());

        // With a colour too few for the top band that number fails alone, and the next keeps its pose.
        hit();
        ticks(12);
        ModConfigSave.INSTANCE.colors = List.of(6579200, 13132800);
        List<Font.Drawn> drawn = frame();
        assertEquals(List.of("1", "8", "1", "8"), drawn.stream().map(Font.Drawn::text).toList());
        assertEquals(0.8f, scale(drawn.getLast()), 0.0005f);
    }
}
