/*
 * Keeps the mod's settings in one shared mutable object and stores them as pretty-printed JSON
 * under the platform config directory. load() parses the file with Gson into a temporary instance
 * and copies each field onto INSTANCE, so code holding INSTANCE sees the new values. If the file
 * is missing, load() writes the current values through save() instead. save() writes INSTANCE
 * whole, and both methods swallow I/O errors, leaving the values in memory unchanged.
 */
package net.fenvilio.highly_customizable_damage_numbers.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fenvilio.highly_customizable_damage_numbers.platform.Services;

public class ModConfigSave {
    /**
     * The single object that load() fills and save() writes; other code reads and edits its fields
     * directly.
     */
    public static final ModConfigSave INSTANCE = new ModConfigSave();
    public int enabled = 1;
    public int criticalEnabled = 1;
    public boolean inGameConfigEnabled = true;
    public float numberScale = 1.5f;
    public int numberDuration = 40;
    public int numberSeparation = -3;
    public String selectedFont = "retro_d";
    /**
     * Lists are wrapped in ArrayList because List.of is immutable, and these lists may need to be
     * edited after startup.
     */
    public List<Integer> thresholds = new ArrayList<>(List.of(5, 10, 15));
    public List<Integer> colors = new ArrayList<>(List.of(16777215, 16775688, 16515072, 9961472, 16777215));
    public boolean scaleBasedOnDamage = true;
    public int colorStyle = 0; // 0 => static, 1 => lerp between threshold colors by damage, 2 => flicker over time
    public boolean animationShake = true;
    public float shakeIntensity = 10;
    public int shakeDuration = 40;
    public boolean animationPopIn = true;
    public int popinDuration = 5;
    public boolean animationFadeOut = true;
    public int fadeoutDuration = 10;
    public int flickerDuration = 15;
    public float flickerFrequency = 0.8f;
    public float flickerIntensity = 0.7f;
    public boolean animationScalePulse = true;
    public int scalePulseDuration = 105;
    public float scalePulseFactor = 0.1f;
    public long indicatorsMaxSpawnDistance = 20;
    public int maxDamageThresholdSlider = 50;  // Slider position for max damage threshold
    public int maxDurationSlider = 100;       // Slider position for max duration
    public float minScaleSlider = 0.5f;  // Default for minimum scale
    public float maxScaleSlider = 2.0f;  // Default for maximum scale
    public boolean debugMode = false;
    public boolean enableBlacklist = false;
    public List<String> blacklistedEntities = new ArrayList<>(List.of("minecraft:zombie", "useDebugMode:toSeeEntityNames"));
    /**
     * Resolved once when the class initializes, so the platform service must be ready before this
     * class is first used.
     */
    private static final Path CONFIG_PATH = Services.PLATFORM.getConfigDir().resolve("highly_customizable_damage_numbers/saved_config.json");

    public static void load() {
        // On first run, save() writes the defaults to disk, and the in-memory values remain the
        // field defaults.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }
        // Read errors and malformed JSON keep the current values.
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            Gson gson = new Gson();
            // Gson builds the object with the implicit no-argument constructor, so a key missing
            // from the file keeps its initializer value. For example, a file without "debugMode"
            // yields false, and that false is then copied onto INSTANCE.
            ModConfigSave data = gson.fromJson(reader, ModConfigSave.class);
            // an empty file yields no data; keep the defaults
            if (data == null) {
                return;
            }
            // Each field is copied by hand, so a new field must be added here too. Otherwise it is
            // saved but never loaded back. The lists are assigned by reference rather than copied.
            INSTANCE.thresholds = data.thresholds;
            INSTANCE.colors = data.colors;
            INSTANCE.enabled = data.enabled;
            INSTANCE.criticalEnabled = data.criticalEnabled;
            INSTANCE.inGameConfigEnabled = data.inGameConfigEnabled;
            INSTANCE.numberScale = data.numberScale;
            INSTANCE.numberDuration = data.numberDuration;
            INSTANCE.numberSeparation = data.numberSeparation;
            INSTANCE.selectedFont = data.selectedFont;

            INSTANCE.colorStyle = data.colorStyle;
            INSTANCE.scaleBasedOnDamage = data.scaleBasedOnDamage;

            INSTANCE.animationShake = data.animationShake;
            INSTANCE.shakeIntensity = data.shakeIntensity;
            INSTANCE.shakeDuration = data.shakeDuration;

            INSTANCE.animationPopIn = data.animationPopIn;
            INSTANCE.popinDuration = data.popinDuration;

            INSTANCE.animationFadeOut = data.animationFadeOut;
            INSTANCE.fadeoutDuration = data.fadeoutDuration;
            INSTANCE.flickerDuration = data.flickerDuration;
            INSTANCE.flickerFrequency = data.flickerFrequency;
            INSTANCE.flickerIntensity = data.flickerIntensity;

            INSTANCE.animationScalePulse = data.animationScalePulse;
            INSTANCE.scalePulseDuration = data.scalePulseDuration;
            INSTANCE.scalePulseFactor = data.scalePulseFactor;

            INSTANCE.indicatorsMaxSpawnDistance = data.indicatorsMaxSpawnDistance;
            INSTANCE.maxDamageThresholdSlider = data.maxDamageThresholdSlider;
            INSTANCE.maxDurationSlider = data.maxDurationSlider;
            INSTANCE.minScaleSlider = data.minScaleSlider;
            INSTANCE.maxScaleSlider = data.maxScaleSlider;

            INSTANCE.debugMode = data.debugMode;
            INSTANCE.enableBlacklist = data.enableBlacklist;
            INSTANCE.blacklistedEntities = data.blacklistedEntities;

        } catch (IOException | JsonParseException ignored) {
        }

    }

    public static void save() {
        // Replaces the file's previous contents on every call.
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Gson skips static fields, so INSTANCE and CONFIG_PATH are not written. Every
            // instance field becomes a JSON key with the same name.
            gson.toJson(INSTANCE, writer);
        } catch (IOException ignored) {
        }

    }


}
