/*
 * Holds the settings as public fields on one shared instance and stores them as pretty-printed
 * JSON through Gson in the platform config directory. load writes the defaults when no file
 * exists; otherwise it parses the file into a temporary object and copies each field onto
 * INSTANCE. save serializes INSTANCE back to the same file. Gson's default settings skip static
 * fields such as INSTANCE and CONFIG_PATH, so only the settings reach the file.
 */
package net.fenvilio.highly_customizable_damage_numbers.save;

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
    public static final ModConfigSave INSTANCE = new ModConfigSave();
    public int enabled = 2;
    public int criticalEnabled = 1;
    public boolean inGameConfigEnabled = true;
    public float numberScale = 1.5f;
    /**
     * numberDuration plus fadeoutDuration sets each number's lifetime in ticks.
     */
    public int numberDuration = 40;
    public int numberSeparation = -3;
    public String selectedFont = "retro_default";
    /**
     * Threshold coloring reads colors at a band's index and at the next one, so colors must hold
     * at least thresholds.size() + 1 entries.
     */
    public List<Integer> thresholds = new ArrayList<>(List.of(5, 10, 15));
    public List<Integer> colors = new ArrayList<>(List.of(0xFFFFFF, 0xFFFA08, 0xFC0000, 0x980000, 0xFFFFFF));
    public boolean scaleBasedOnDamage = true;

    public int colorStyle = 0; // 0 = none, 1 = threshold, 2 = flicker

    public boolean animationShake = true;
    public float shakeIntensity = 10.0f;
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

    public long indicatorsMaxSpawnDistance = 20L;
        
    public int maxDamageThresholdSlider = 50;
    public int maxDurationSlider = 100;
    public float minScaleSlider = 0.5f;
    public float maxScaleSlider = 2.0f;

    public boolean debugMode = false;
    public boolean enableBlacklist = false;
    public List<String> blacklistedEntities = new ArrayList<>(List.of("minecraft:zombie", "useDebugMode:toSeeEntityNames"));


    /**
     * Resolved once when the class initializes, so the config location stays fixed for the
     * session.
     */
    private static final Path CONFIG_PATH = Services.PLATFORM.getConfigDir().resolve("highly_customizable_damage_numbers/saved_config.json");

    public static void load() {
        // A missing file is created from the current values. These are the defaults unless fields
        // were changed before the first load.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }

        // A read error or malformed JSON leaves INSTANCE unchanged.
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            Gson gson = new Gson();
            // Gson builds the object through the class's no-argument constructor, so keys missing
            // from the file keep their default values.
            ModConfigSave data = gson.fromJson(reader, ModConfigSave.class);
            // an empty file yields no data; keep the defaults
            if (data == null) {
                return;
            }
            // INSTANCE is final and shared, so values are copied field by field instead of
            // replacing the object. A field added to the class is not loaded unless it also gets a
            // line here. The lists are taken over by reference from the parsed object.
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
        } catch (IOException | JsonParseException ignored) {}
    }


    public static void save() {
        // newBufferedWriter creates or truncates the file but does not create its folder. Any
        // IOException is swallowed, and the settings are then not written.
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(INSTANCE, writer);
        } catch (IOException ignored) {}
    }


}
