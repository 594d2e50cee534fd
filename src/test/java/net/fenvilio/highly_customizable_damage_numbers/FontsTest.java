/*
 * Tests that PNG fonts placed in the config folder's resources directory become fonts the game can
 * select, and how the mod's fonts pack is offered to the Forge and NeoForge pack finders. All
 * tests share one temporary game dir and one Minecraft built once in start, so a test that adds or
 * overrides a file deletes it and reloads resources again before it ends. Font names change only
 * on a resource reload, not when FontJsonGen writes new JSON.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fenvilio.highly_customizable_damage_numbers.event.PackRegistration;
import net.fenvilio.highly_customizable_damage_numbers.init.FontJsonGen;
import net.fenvilio.highly_customizable_damage_numbers.init.FontManager;
import net.fenvilio.highly_customizable_damage_numbers.init.ResourcePackSetup;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.resource.ResourcePackLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fonts from the config folder reach the game through the fonts pack. */
class FontsTest {
    static final String MOD_ID = Constants.MOD_ID;

    @TempDir
    static Path gameDir;
    static Path resources;
    static Minecraft minecraft;

    @BeforeAll
    static void start() throws IOException {
        // Set before the Minecraft below is built, since the game dir, and with it the config
        // folder, is read from this property.
        System.setProperty("fabric.gameDir", gameDir.toString());
        resources = Files.createDirectories(gameDir.resolve("config/highly_customizable_damage_numbers/resources"));
        // 160 × 16 gives ten glyphs of height 16, the counts asserted for big_font in the first
        // test.
        StartTest.png(resources, "big_font.png", 160, 16);
        minecraft = new Minecraft();
    }

    /**
     * Collects only the paths of the listed ids; the suppliers are never opened.
     */
    static List<String> listed(PackResources pack, PackType type, String namespace, String prefix) {
        List<String> ids = new ArrayList<>();
        pack.listResources(type, namespace, prefix, (id, supplier) -> ids.add(id.getPath()));
        return ids;
    }

    /**
     * getResource gives null for a resource the pack lacks, so reading a missing path ends in a
     * NullPointerException here.
     */
    static String read(PackResources pack, String path) throws IOException {
        try (InputStream in = pack.getResource(PackType.CLIENT_RESOURCES, Identifier.fromNamespaceAndPath(MOD_ID, path)).get()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void configFontsAreListedAfterEachResourceLoadAndAMissingOneFallsBack() throws IOException {
        // big_font comes from the config folder, and retro_d, with eleven glyphs, is bundled with
        // the mod.
        assertEquals(List.of("big_font", "retro_d"), FontManager.getFontNames());
        assertEquals(16, FontManager.getFontInfo("big_font").charHeight());
        assertEquals(10, FontManager.getFontInfo("big_font").charCount());
        assertEquals(11, FontManager.getFontInfo("retro_d").charCount());

        StartTest.png(resources, "later.png", 80, 8);
        // FontJsonGen writes later.json at once, but the name list stays as it was until the
        // reload below.
        FontJsonGen.initialize();
        assertFalse(FontManager.getFontNames().contains("later"));
        minecraft.reloadResourcePacks();
        assertTrue(FontManager.getFontNames().contains("later"));

        ModConfigSave.INSTANCE.selectedFont = "later";
        assertEquals(Identifier.fromNamespaceAndPath(MOD_ID, "later"), FontManager.getCurrentFont());
        // Both files go, later.json having been written by FontJsonGen above, so the reload drops
        // the font and the selection falls back to big_font.
        Files.delete(resources.resolve("later.png"));
        Files.delete(resources.resolve("later.json"));
        minecraft.reloadResourcePacks();
        assertEquals(Identifier.fromNamespaceAndPath(MOD_ID, "big_font"), FontManager.getCurrentFont());
    }

    @Test
    void forgeGetsTheFontsPackForClientResourcesOnly() {
        AddPackFindersEvent server = new AddPackFindersEvent(PackType.SERVER_DATA);
        PackRegistration.onAddPackFinders(server);
        assertTrue(server.sources.isEmpty());

        AddPackFindersEvent client = new AddPackFindersEvent(PackType.CLIENT_RESOURCES);
        PackRegistration.onAddPackFinders(client);
        List<Pack> packs = new ArrayList<>();
        // Each source hands its packs to the consumer; the fonts pack is expected first.
        client.sources.forEach(source -> source.loadPacks(packs::add));
        assertEquals(MOD_ID + "_fonts", packs.getFirst().getId());
        assertTrue(listed(packs.getFirst().open(), PackType.CLIENT_RESOURCES, MOD_ID, "font").contains("font/big_font.json"));
    }

    @Test
    void neoForgeGetsTheFontsPackAfterItsOwnPopulation() {
        PackRepository repository = new PackRepository();
        ResourcePackLoader.populatePackRepository(repository, PackType.CLIENT_RESOURCES, true);
        repository.reload();
        assertTrue(repository.getAvailableIds().contains(MOD_ID + "_fonts"));
    }

    @Test
    void theFontsPackServesConfigFilesBeforeBundledOnesAndOnlyItsOwnClientResources() throws IOException {
        ResourcePackSetup pack = new ResourcePackSetup();
        // The charHeight of 16 checked after the reload shows that the game took this file.
        String config = "{\"providers\": [{\"height\": 16, \"chars\": [\"1234567890\"]}]}";
        Files.writeString(resources.resolve("retro_d.json"), config);
        try {
            assertEquals(config, read(pack, "font/retro_d.json"));
            List<IoSupplier<InputStream>> offered = new ArrayList<>();
            pack.listResources(PackType.CLIENT_RESOURCES, MOD_ID, "font", (id, supplier) -> {
                if (id.getPath().equals("font/retro_d.json")) {
                    offered.add(supplier);
                }
            });
            // The config file comes last, so the game's resource manager keeps it.
            assertEquals(2, offered.size());
            // The last supplier opens the config file, not the bundled one.
            try (InputStream in = offered.getLast().get()) {
                assertEquals(config, new String(in.readAllBytes()));
            }
            minecraft.reloadResourcePacks();
            assertEquals(16, FontManager.getFontInfo("retro_d").charHeight());
        } finally {
            Files.delete(resources.resolve("retro_d.json"));
            minecraft.reloadResourcePacks();
        }
        // With the config file gone, the bundled font JSON is served again, with the digits in its
        // chars.
        assertTrue(read(pack, "font/retro_d.json").contains("1234567890"));
        assertTrue(read(pack, "lang/en_us.json").contains("gui.hicudan.config_screen.title"));

        // Other namespaces and server data get nothing: null from getResource, empty listings and
        // no namespaces.
        assertNull(pack.getResource(PackType.CLIENT_RESOURCES, Identifier.withDefaultNamespace("font/retro_d.json")));
        assertNull(pack.getResource(PackType.SERVER_DATA, Identifier.fromNamespaceAndPath(MOD_ID, "font/retro_d.json")));
        assertTrue(listed(pack, PackType.CLIENT_RESOURCES, "minecraft", "font").isEmpty());
        assertTrue(listed(pack, PackType.SERVER_DATA, MOD_ID, "font").isEmpty());
        assertTrue(pack.getNamespaces(PackType.SERVER_DATA).isEmpty());
    }
}
