/*
 * Prepares the mod's config folder and turns user-supplied PNG digit sheets into bitmap-font JSON
 * files next to them. initialize creates the folders, writes a README once, then scans the
 * resources folder. Each PNG's height sets the square cell size, and its width decides whether the
 * sheet holds 10 digits or 10 digits plus one extra glyph. A JSON is written for each valid sheet,
 * and any JSON left for an invalid one is deleted. I/O failures are logged rather than thrown, so
 * startup carries on, and a bad file only skips that file.
 */
package net.fenvilio.highly_customizable_damage_numbers.init;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.platform.Services;

public class FontJsonGen {
    /**
     * Pretty printing indents the generated JSON so users can read it in the config folder.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path HICUDAN_DIR = Services.PLATFORM.getConfigDir().resolve("highly_customizable_damage_numbers");
    /**
     * Fonts live in a subfolder of HICUDAN_DIR, and the README goes in the parent folder.
     */
    private static final Path RESOURCE_DIR = Services.PLATFORM.getConfigDir().resolve("highly_customizable_damage_numbers/resources");

    public static void initialize() {
        try {
            // Creating the subfolder also creates HICUDAN_DIR, which createReadme needs. It does
            // nothing if the folders already exist.
            Files.createDirectories(RESOURCE_DIR);
            createReadme();
            // This runs after the directory exists, because Files.list throws on a missing folder.
            checkResourceDir();
        } catch (IOException e) {
            Constants.LOGGER.error("Initialization failed");
            Constants.LOGGER.error(e.getMessage());
        }
    }

    private static void checkResourceDir() {
        // The listing covers top-level files only. try-with-resources closes the directory stream.
        try (Stream<Path> paths = Files.list(RESOURCE_DIR)) {
            paths
                .filter(path -> path.toString().toLowerCase().endsWith(".png"))
                .forEach(path -> {
                    // Catching per file lets one unreadable image be skipped without stopping the
                    // rest of the scan.
                    try {
                        checkPng(path);
                    } catch (IOException e) {
                        Constants.LOGGER.error("Error loading style");
                        Constants.LOGGER.error(e.getMessage());
                    }
                });
        } catch (IOException e) {
            Constants.LOGGER.error("Error loading styles");
            Constants.LOGGER.error(e.getMessage());
        }
    }

    private static void checkPng(Path pngPath) throws IOException {
        String pngFileName = pngPath.getFileName().toString();
        // Drops the four-character extension, so "medieval_font_1.png" becomes "medieval_font_1",
        // and the JSON gets the same base name.
        String fontName = pngFileName.substring(0, pngFileName.length() - 4);
        NativeImage png;
        try (InputStream stream = Files.newInputStream(pngPath)) {
            // The decoded image must be closed on every path below, and each branch closes it.
            png = NativeImage.read(stream);
        }
        int pngWidth = png.getWidth();
        int pngHeight = png.getHeight();
        Path jsonPath = RESOURCE_DIR.resolve(fontName + ".json");
        // Height is the cell size and must be 8 to 32 inclusive, so heights of 6 or 40 are
        // rejected.
        if (pngHeight > 32 || pngHeight < 8) {
            wrongDimensions(png, jsonPath, pngFileName);
            return;
        }
        // Cells are square, so width equals height times the cell count. A 16x160 sheet has 10
        // digit cells, 16x176 has 11 cells including the indicator, and 16x170 matches neither and
        // is rejected.
        if (pngHeight * 10 == pngWidth) {
            png.close();
            generateFontJson(fontName, pngFileName, pngHeight, false);
            Constants.LOGGER.info("Json generated for: " + fontName);
        } else if (pngHeight * 11 == pngWidth) {
            png.close();
            generateFontJson(fontName, pngFileName, pngHeight, true);
            Constants.LOGGER.info("Extended json generated for: " + fontName);
        } else {
            // Image dimensions don't match expectations
            wrongDimensions(png, jsonPath, pngFileName);
        }
    }

    private static void wrongDimensions(NativeImage png, Path jsonPath, String pngFileName) throws IOException {
        Constants.LOGGER.info("Skipped \"" + pngFileName + "\": Dimensions of the image not valid, json deleted to avoid issues.");
        // Removing a JSON generated earlier stops a now-invalid image from being listed as a font.
        // If no JSON exists, nothing happens.
        Files.deleteIfExists(jsonPath);
        png.close();
    }

    /**
     * Writes {"providers":[{type, file, ascent, height, chars}]}. FontManager later reads
     * providers[0].height and sums the chars lengths, giving 10 or 11.
     */
    private static void generateFontJson(String fontName, String imageFilename, int charHeight, boolean critIndicator) throws IOException {
        JsonObject fontJson = new JsonObject();
        JsonArray providers = new JsonArray();
        JsonObject provider = new JsonObject();
        provider.addProperty("type", "bitmap");
        // The textures/font path resolves through ResourcePackSetup, which maps it by file name
        // back to this same resources folder.
        provider.addProperty("file", "highly_customizable_damage_numbers:textures/font/" + imageFilename);
        provider.addProperty("ascent", charHeight);
        provider.addProperty("height", charHeight);
        JsonArray chars = new JsonArray();
        // The single chars row must match the image left to right: 1 to 9, then 0, then the extra
        // glyph when present.
        if(critIndicator) {
            chars.add("1234567890\ue001");
        }else{
            chars.add("1234567890");
        }
        provider.add("chars", chars);
        providers.add(provider);
        fontJson.add("providers", providers);
        Path fontJsonPath = RESOURCE_DIR.resolve(fontName + ".json");
        String jsonString=GSON.toJson(fontJson);
        // writeString replaces any existing JSON, so every run regenerates it from the current
        // image.
        Files.writeString(fontJsonPath, jsonString);
    }

    private static void createReadme() throws IOException {
        Path readmePath = HICUDAN_DIR.resolve("README.txt");
        // Only written when missing, so edits a user makes to the README are kept.
        if (!Files.exists(readmePath)) {
            String readme = """
                    Adding your own font:
                        In the Resources folder you can place custom fonts in the format of PNGs
                    as long as it fits the following format:
                    
                    Numbers must be in this order 1234567890C.
                    (The C stands for an optional critical indicator damage, it can be present or not)
                    All digits must remain inside the boundaries of the character box, for thinner
                    or shorter characters the minecraft TextRenderer takes care of correctly rendering
                    them without empty areas between digits, as long as they remain entirely inside
                    their designated area.
                    
                    Supported resolutions:
                        Each square character can range from 8x8 to 32x32.
                        This means that for example: A font png with characters of 16x16 pixels, will end up
                        having a total resolution of 16x160 (or 16x176 if it has a critical indicator)
                    
                    File naming:
                        Use lowercase letters, numbers, and underscores only.
                        Image format has to be png
                    
                    Examples:
                        - medieval_font_1.png
                        - font_futuristic.png
                    
                    After adding files, reload them in-game using the config menu.
                    The json file corresponding to the font will be created automatically.
                    """;
            Files.writeString(readmePath, readme);
        }
    }
}
