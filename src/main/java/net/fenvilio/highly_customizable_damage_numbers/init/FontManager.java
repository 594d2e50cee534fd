/*
 * Keeps an in-memory index of this mod's bitmap font JSONs, read through the game's resource
 * manager, and decides which font to draw with. refreshFonts rebuilds the index; until it runs,
 * lookups find nothing and the fallbacks apply. getCurrentFontInfo picks the configured font,
 * otherwise the first font loaded, otherwise the game's default font treated as 8 pixels high with
 * 10 glyphs.
 */
package net.fenvilio.highly_customizable_damage_numbers.init;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class FontManager {

    /**
     * Keyed by font name without "font/" or ".json". Insertion order follows the resource listing,
     * which fixes the order of getFontNames and which font the fallback picks.
     */
    private static Map<String, FontInfo> cachedFonts = new LinkedHashMap<>();

    // Class to store font information
    public record FontInfo(Identifier fontId, int charHeight, int charCount) {

        /**
         * Scales a glyph height to a target, for example a 16-pixel font drawn at 24 gives 1.5.
         */
        public float getScaleForHeight(int targetHeight) {
            return (float) targetHeight / charHeight;
        }

    }

    public static void refreshFonts() {
        // Cleared first so fonts whose files were removed drop out. If the client is null, the
        // cache stays empty.
        cachedFonts.clear();

        // Now, get fonts
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;

        ResourceManager resourceManager = client.getResourceManager();
        // Only this namespace's .json files under "font" are read, so PNGs and other mods' fonts
        // are ignored.
        String namespace = "highly_customizable_damage_numbers";

        // List this mod's font json files
        var fontResources = resourceManager.listResources(
                "font",
                id -> id.getNamespace().equals(namespace) && id.getPath().endsWith(".json")
        );

        // Process each found font file
        fontResources.forEach((id, resource) -> {
            String path = id.getPath();
            // For "font/pixel.json" (length 15), substring(5, 10) gives "pixel". A nested path
            // such as "font/a/b.json" keeps "a/b".
            String fontName = path.substring(5, path.length() - 5); // Remove "font/" and ".json"
            // The id has no "font/" prefix or ".json" suffix, which is the form the game uses to
            // refer to a font.
            Identifier fontId = Identifier.fromNamespaceAndPath(namespace, fontName);

            try (InputStream stream = resource.open();
                 InputStreamReader reader = new InputStreamReader(stream)) {

                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the first provider is read, and its "height" becomes charHeight.
                JsonObject provider = json.getAsJsonArray("providers")
                        .get(0).getAsJsonObject();

                int height = provider.get("height").getAsInt();

                // Count the characters in the chars array
                int charCount = 0;
                // Sums the lengths of all rows, so "1234567890" gives 10 and the extended row
                // gives 11. A missing chars array gives 0.
                if (provider.has("chars")) {
                    JsonArray charsArray = provider.getAsJsonArray("chars");
                    for (JsonElement element : charsArray) {
                        String row = element.getAsString();
                        charCount += row.length();
                    }
                }

                FontInfo info = new FontInfo(fontId, height, charCount);
                cachedFonts.put(fontName, info);

                Constants.LOGGER.info("Loaded font: {} (height: {})", fontName, height);

            } catch (Exception e) {
                // Any parsing problem, such as a missing providers array or a wrong value type,
                // skips only this font.
                Constants.LOGGER.error("Failed to read font JSON: " + fontName, e);
            }
        });

        Constants.LOGGER.info("Loaded {} fonts", cachedFonts.size());
    }

    public static List<String> getFontNames() {
        // Returns a copy, so callers cannot change the cache through it.
        return new ArrayList<>(cachedFonts.keySet());
    }

    public static FontInfo getFontInfo(String fontName) {
        return cachedFonts.get(fontName);
    }

    public static FontInfo getCurrentFontInfo() {
        // The selected name may be stale or absent, and then the lookup returns null.
        String selectedName = ModConfigSave.INSTANCE.selectedFont;
        FontInfo info = getFontInfo(selectedName);

        // Fall back to the first loaded font if the selected one is not found
        if (info == null && !cachedFonts.isEmpty()) {
            // "First" means the first font inserted during the last refresh.
            info = cachedFonts.values().iterator().next();
        }

        // 8x8 default
        if (info == null) {
            // The default font is assumed to be 8 high with 10 glyphs, matching the digits-only
            // layout.
            info = new FontInfo(Identifier.withDefaultNamespace("default"), 8, 10);
        }

        return info;
    }

    public static Identifier getCurrentFont() {
        // Never null, because getCurrentFontInfo always returns some FontInfo.
        return getCurrentFontInfo().fontId;
    }

}
