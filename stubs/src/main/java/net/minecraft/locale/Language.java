package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for the game's language: the en_us strings of the loaded packs, a higher pack's winning. */
public class Language {
    private static Map<String, String> strings = Map.of();

    public static String get(String key) {
        return strings.getOrDefault(key, key);
    }

    public static void load(ResourceManager resources) {
        Map<String, String> loaded = new HashMap<>();
        for (String namespace : resources.getNamespaces()) {
            for (Resource resource : resources.getResourceStack(Identifier.fromNamespaceAndPath(namespace, "lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException e) {
                    // An unreadable language file stops the whole load here, where the game's
                    // client logs a warning and skips that file.
                    throw new UncheckedIOException(e);
                }
            }
        }
        strings = loaded;
    }
}
