/*
 * Drives the config screen by clicks, drags and keys, checking both ModConfigSave.INSTANCE and the
 * saved_config.json it writes. start sets the game directory and puts mine.png in the fonts folder
 * before the client is built; open reopens the screen over a fixed parent before each test. widget
 * finds a child by its exact message, widgets by type, click presses and releases at one point,
 * and saved rereads the file. The config and its file persist across tests, as only the screen is
 * reopened.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.ModMenu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fenvilio.highly_customizable_damage_numbers.init.FontManager;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.fenvilio.highly_customizable_damage_numbers.screen.widget.HSVColorPicker;
import net.fenvilio.highly_customizable_damage_numbers.screen.widget.ThresholdSlider;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screen, opened the way Mod Menu opens it. */
class ConfigScreenTest {
    /**
     * Static, so one directory serves every test in the class.
     */
    @TempDir
    static Path gameDir;
    static Path modDir;
    static Minecraft minecraft;

    final Screen parent = new Screen(Component.literal("Mods")) {};
    Screen screen;

    @BeforeAll
    static void start() throws IOException {
        System.setProperty("fabric.gameDir", gameDir.toString());
        modDir = gameDir.resolve("config/highly_customizable_damage_numbers");
        // The file name without .png is what the font list shows and what selectedFont saves.
        StartTest.png(Files.createDirectories(modDir.resolve("resources")), "mine.png", 80, 8);
        minecraft = new Minecraft();
    }

    @BeforeEach
    void open() {
        // The parent goes up first, so Done and Escape have a screen to return to.
        minecraft.setScreen(parent);
        ModMenu.openConfigScreen();
        screen = minecraft.screen;
    }

    static List<String> drawn() {
        minecraft.gameRenderer.render(0, 0);
        return minecraft.gameRenderer.gui.strings;
    }

    AbstractWidget widget(String message) {
        return screen.children().stream().filter(widget -> widget.getMessage().getString().equals(message)).findFirst().orElseThrow();
    }

    <T> List<T> widgets(Class<T> type) {
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    void click(double x, double y, int button) {
        // Press and release at the same point; the release also ends any drag a widget started.
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    void click(AbstractWidget widget) {
        click(widget.getX() + 2, widget.getY() + 2, 0);
    }

    static String saved(String key) throws IOException {
        // Parses the file each call, so the value must have reached disk; values come back as
        // strings, e.g. "2".
        return StartTest.json(modDir.resolve("saved_config.json")).get(key).getAsString();
    }

    @Test
    void itShowsItsLabelsAndItsButtonsAndSlidersChangeTheConfig() throws IOException {
        List<String> strings = drawn();
        assertTrue(strings.containsAll(List.of("Damage Numbers Settings", "Numbers: Always", "Shake: On", "Reload fonts")));
        assertTrue(strings.stream().noneMatch(string -> string.contains("gui.hicudan")));

        // One click moves the mode from Always to Nearby, stored as 2.
        click(widget("Numbers: Always"));
        assertEquals(2, ModConfigSave.INSTANCE.enabled);
        assertEquals("2", saved("enabled"));
        assertEquals("Numbers: Nearby", widget("Numbers: Nearby").getMessage().getString());

        AbstractWidget intensity = widget("Intensity");
        // The shake-duration control is taken to be the child just before Intensity; turning shake
        // off disables both.
        AbstractWidget shakeDuration = screen.children().get(screen.children().indexOf(intensity) - 1);
        click(widget("Shake: On"));
        assertFalse(ModConfigSave.INSTANCE.animationShake);
        assertFalse(intensity.active);
        assertFalse(shakeDuration.active);

        AbstractWidget size = widget("Size");
        // A click on the slider's last pixel gives its maximum, 2.0, shown as 2.00x.
        click(size.getX() + size.getWidth() - 1, size.getY() + 2, 0);
        assertEquals(2.0f, ModConfigSave.INSTANCE.numberScale);
        assertEquals("2.00x", size.getMessage().getString());
    }

    @Test
    void thresholdClicksAddUpToFourBandsAndARightClickRemovesOneWithTheirPickers() {
        ThresholdSlider slider = widgets(ThresholdSlider.class).getFirst();
        assertEquals(4, widgets(HSVColorPicker.class).size());
        int trackY = slider.getY() + 10;

        // At 80% of the width a click adds a fourth threshold and a fifth picker, one picker more
        // than thresholds; the click at 90% leaves the count at four.
        click(slider.getX() + slider.getWidth() * 0.8, trackY, 0);
        assertEquals(4, ModConfigSave.INSTANCE.thresholds.size());
        assertEquals(5, widgets(HSVColorPicker.class).size());
        click(slider.getX() + slider.getWidth() * 0.9, trackY, 0);
        assertEquals(4, ModConfigSave.INSTANCE.thresholds.size());

        // Button 1 is a right click; at width × 10 / 50 it removes a threshold, leaving 5 and 15
        // first, and one picker goes with it.
        click(slider.getX() + slider.getWidth() * 10 / 50, trackY, 1);
        assertEquals(List.of(5, 15), ModConfigSave.INSTANCE.thresholds.subList(0, 2));
        assertEquals(3, ModConfigSave.INSTANCE.thresholds.size());
        assertEquals(4, widgets(HSVColorPicker.class).size());
    }

    @Test
    void aClickOnBandTwosPickerSetsItsHueAndADragKeepsChangingIt() {
        HSVColorPicker picker = widgets(HSVColorPicker.class).get(2);
        List<Integer> before = new ArrayList<>(ModConfigSave.INSTANCE.colors);
        // 24 is the picker's 20 px swatch plus its 4 px gap, so barX is where the bars start; 2 px
        // down lies in the 10 px hue bar.
        int barX = picker.getX() + 24;
        int barWidth = picker.getWidth() - 24;
        int hueY = picker.getY() + 2;

        // Pressed without a release, so the hue bar stays picked for the drag. A third of the bar
        // sets hue near 1/3, green; the check allows slack around 0x00FF00 because x maps to
        // (barWidth / 3) / (barWidth - 1).
        screen.mouseClicked(new MouseButtonEvent(barX + barWidth / 3.0, hueY, 0), false);
        int green = ModConfigSave.INSTANCE.colors.get(2);
        assertTrue((green >> 8 & 0xFF) > 0xF0 && (green >> 16 & 0xFF) < 0x20 && (green & 0xFF) < 0x20, Integer.toHexString(green));
        // Only band 2 may change.
        List<Integer> others = new ArrayList<>(ModConfigSave.INSTANCE.colors);
        others.set(2, before.get(2));
        assertEquals(before, others);

        // The drag ends 20 px lower, outside the hue bar, yet still sets the hue, now two thirds,
        // blue: the bar was fixed at the press and y is ignored.
        screen.mouseDragged(new MouseButtonEvent(barX + barWidth * 2 / 3.0, hueY + 20, 0), barWidth / 3.0, 20);
        int blue = ModConfigSave.INSTANCE.colors.get(2);
        assertTrue((blue & 0xFF) > 0xF0 && (blue >> 16 & 0xFF) < 0x20 && (blue >> 8 & 0xFF) < 0x20, Integer.toHexString(blue));
        // The release clears the picked bar.
        screen.mouseReleased(new MouseButtonEvent(barX, hueY, 0));
    }

    @Test
    void theFontListSelectsAndSavesAFontAndReloadFontsAddsNewOnes() throws IOException {
        AbstractWidget list = widgets(ObjectSelectionList.class).getFirst();
        assertTrue(drawn().containsAll(List.of("mine", "retro_d")));
        // A click near the list's top-left selects its first entry, mine.
        click(list.getX() + 10, list.getY() + 5, 0);
        assertEquals("mine", ModConfigSave.INSTANCE.selectedFont);
        assertEquals("mine", saved("selectedFont"));

        // Added after the screen opened, so only Reload fonts can find it; the selection and the
        // saved choice stay on mine.
        StartTest.png(modDir.resolve("resources"), "added.png", 88, 8);
        click(widget("Reload fonts"));
        assertTrue(FontManager.getFontNames().contains("added"));
        assertTrue(drawn().contains("added"));
        assertEquals("mine", widgets(ObjectSelectionList.class).getFirst().getSelected().getNarration().getString());
        assertEquals("mine", saved("selectedFont"));
    }

    @Test
    void previewNumbersAppearEveryTenTicks() {
        List<String> before = new ArrayList<>(drawn());
        for (int i = 0; i < 10; i++) {
            minecraft.tick();
        }
        List<String> added = new ArrayList<>(drawn());
        before.forEach(added::remove);
        assertFalse(added.isEmpty());
        assertTrue(added.stream().allMatch(string -> string.matches("[0-9\ue001]")), added.toString());
    }

    @Test
    void doneAndEscapeSaveAndReturnToTheParent() throws IOException {
        // Set straight on the config, so only Done's save can put 77 in the file.
        ModConfigSave.INSTANCE.numberDuration = 77;
        click(widget("Done"));
        assertSame(parent, minecraft.screen);
        assertEquals("77", saved("numberDuration"));

        // Done closed the screen, so it is reopened over the parent for the Escape check.
        ModMenu.openConfigScreen();
        ModConfigSave.INSTANCE.fadeoutDuration = 3;
        minecraft.screen.keyPressed(Screen.KEY_ESCAPE);
        assertSame(parent, minecraft.screen);
        assertEquals("3", saved("fadeoutDuration"));
    }

    @Test
    void theFontsFolderAndTheGuideGoToThePlatformOpener() throws IOException {
        Path resources = modDir.resolve("resources");
        // The fonts folder is moved away so the button must create it; that new, empty folder is
        // deleted and the original put back so later tests still find mine.png.
        Path aside = Files.move(resources, gameDir.resolve("aside"));
        click(widget("Open fonts folder"));
        assertTrue(Files.isDirectory(resources));
        // The platform opener records each URI it is given; the last must be the folder's.
        assertEquals(resources.toFile().toURI().toString(), Util.getPlatform().opened.getLast());
        Files.delete(resources);
        Files.move(aside, resources);

        click(widget("?"));
        // The ? button opens an https address.
        assertTrue(Util.getPlatform().opened.getLast().startsWith("https://"));
    }
}
