/*
 * Builds a game dir holding four PNGs, starts the game by constructing Minecraft, and checks the
 * font JSON generated beside each PNG and the saved config written and then read back. png is also
 * used by the other test classes to make font images.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loader's start through fabric.mod.json's main entry point. */
class StartTest {
    @TempDir
    static Path gameDir;

    /**
     * Pixels are left at zero, fully transparent; the tests rely on the size alone.
     */
    static void png(Path folder, String name, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve(name).toFile());
    }

    static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void startGeneratesFontJsonsAndWritesThenLoadsTheConfig() throws IOException {
        // Set before any Minecraft is built here, so the config folder lands in this test's temp
        // dir.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modDir = gameDir.resolve("config/highly_customizable_damage_numbers");
        Path resources = Files.createDirectories(modDir.resolve("resources"));
        png(resources, "digits.png", 80, 8);
        png(resources, "crit.png", 88, 8);
        png(resources, "wide.png", 80, 9);
        png(resources, "tiny.png", 70, 7);
        // Left from an earlier valid image of the same name.
        Files.writeString(resources.resolve("wide.json"), "{}");

        // Constructing Minecraft runs the start, which writes the JSONs and the config.
        new Minecraft();

        JsonObject provider = json(resources.resolve("digits.json")).getAsJsonArray("providers").get(0).getAsJsonObject();
        assertEquals("highly_customizable_damage_numbers:textures/font/digits.png", provider.get("file").getAsString());
        assertEquals(8, provider.get("height").getAsInt());
        assertEquals("1234567890", provider.getAsJsonArray("chars").get(0).getAsString());
        assertEquals("1234567890\ue001", json(resources.resolve("crit.json")).getAsJsonArray("providers").get(0)
                .getAsJsonObject().getAsJsonArray("chars").get(0).getAsString());
        // wide.json existed before the start and is gone after it, as its image gives no font.
        assertFalse(Files.exists(resources.resolve("wide.json")));
        assertFalse(Files.exists(resources.resolve("tiny.json")));
        JsonObject saved = json(modDir.resolve("saved_config.json"));
        assertEquals(1, saved.get("enabled").getAsInt());
        // The default font is the bundled retro_d even though four images are in the folder.
        assertEquals("retro_d", saved.get("selectedFont").getAsString());

        // The README is never overwritten, and an empty or a cut-off config keeps the defaults.
        Files.writeString(modDir.resolve("README.txt"), "my notes");
        // ModConfigSave.INSTANCE still holds enabled 1 from the first start, so these checks show
        // only that the broken files did not change it.
        Files.writeString(modDir.resolve("saved_config.json"), "");
        new Minecraft();
        assertEquals("my notes", Files.readString(modDir.resolve("README.txt")));
        assertEquals(1, ModConfigSave.INSTANCE.enabled);
        Files.writeString(modDir.resolve("saved_config.json"), "{\"enabled\": 2,");
        new Minecraft();
        assertEquals(1, ModConfigSave.INSTANCE.enabled);

        // Each field present in the file is loaded, including a list for thresholds.
        Files.writeString(modDir.resolve("saved_config.json"), "{\"enabled\": 2, \"selectedFont\": \"crit\", \"thresholds\": [3, 6]}");
        new Minecraft();
        assertEquals(2, ModConfigSave.INSTANCE.enabled);
        assertEquals("crit", ModConfigSave.INSTANCE.selectedFont);
        assertEquals(List.of(3, 6), ModConfigSave.INSTANCE.thresholds);
    }
}
