package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric Loader: it reads every fabric.mod.json on the class path and creates the
 * entry points they name. The game dir comes from the system property fabric.gameDir.
 */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Each mod's fabric.mod.json. */
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().resolve("config");
    }

    /**
     * Only mods whose fabric.mod.json is on the class path count, so ids Fabric Loader also
     * reports, such as minecraft and java, give false here.
     */
    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(mod -> mod.get("id").getAsString().equals(id));
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    /**
     * Each call makes fresh instances; Fabric Loader reuses one per entry and also takes object
     * entries with an adapter.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (String className : values("entrypoints", key)) {
            try {
                entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entry point " + className, e);
            }
        }
        return entrypoints;
    }

    /** Host side: the mixin configs that the mods name. */
    public List<String> getMixinConfigs() {
        return values(null, "mixins");
    }

    private List<String> values(String section, String key) {
        List<String> values = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject object = section == null ? mod : mod.getAsJsonObject(section);
            if (object != null && object.has(key)) {
                for (JsonElement value : object.getAsJsonArray(key)) {
                    values.add(value.getAsString());
                }
            }
        }
        return values;
    }
}
