/*
 * Builds a three-column settings screen for floating damage numbers. The left column holds a font
 * list with a live preview box, the middle column holds animation and size controls, and the right
 * column holds damage thresholds with matching colour pickers. init reloads the shared
 * ModConfigSave.INSTANCE, computes a LayoutCache from the current screen size, and then builds
 * each column; the widgets read from and write straight into that instance. tick spawns random
 * preview numbers through IndicatorManager, and the render pass draws them inside the preview box.
 * Closing through onClose or the Done button clears those previews, saves the config and returns
 * to the parent screen.
 */
package net.fenvilio.highly_customizable_damage_numbers.screen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.init.FontJsonGen;
import net.fenvilio.highly_customizable_damage_numbers.init.FontManager;
import net.fenvilio.highly_customizable_damage_numbers.particles.IndicatorManager;
import net.fenvilio.highly_customizable_damage_numbers.platform.Services;
import net.fenvilio.highly_customizable_damage_numbers.screen.widget.HSVColorPicker;
import net.fenvilio.highly_customizable_damage_numbers.screen.widget.ThresholdSlider;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.util.Util;

/**
 * Keeps only screen-local state; the settings live in ModConfigSave.INSTANCE, which the widgets
 * edit in place and which onClose or the Done button save.
 */
public class ModConfigScreen extends Screen {
    /**
     * Screen restored by onClose and the Done button.
     */
    private final Screen parent;

    private FontListWidget fontList;
    /**
     * Local copy of the chosen font name, kept equal to ModConfigSave.INSTANCE.selectedFont by
     * init, the reload button and list clicks. FontListWidget.addEntry reads it to preselect the
     * matching row.
     */
    private String selectedFont;

    /**
     * Pixel spacing used by LayoutCache and by widget placement. OUTER_MARGINS pads the screen
     * edges, MARGINS separates columns and rows, and SPACING separates the preview box from the
     * font list and the list from the buttons below it.
     */
    private static final int OUTER_MARGINS = 10;
    private static final int MARGINS = 5;
    private static final int BUTTON_HEIGHT = 21;
    private static final int SPACING = 5;

    /**
     * Rebuilt on every init, so a resize produces fresh column positions before any widget is
     * placed.
     */
    private LayoutCache layout;
    /**
     * Counts ticks since the last preview number; with PREVIEW_INTERVAL at 10 and the usual 20
     * ticks per second, two numbers spawn each second.
     */
    private int previewTimer = 0;
    private static final int PREVIEW_INTERVAL = 10;
    private final Random random = new Random();

    /**
     * Kept as a field so refreshCritical can enable or disable it on every frame depending on the
     * selected font.
     */
    private Button critButton;

    /**
     * Up to five pickers, one per colour band. refreshColorPickers removes and recreates them
     * whenever the threshold count changes, leaving slots above the current count null.
     */
    private HSVColorPicker colorPicker1;
    private HSVColorPicker colorPicker2;
    private HSVColorPicker colorPicker3;
    private HSVColorPicker colorPicker4;
    private HSVColorPicker colorPicker5;
    /**
     * Y position below the threshold slider where the first picker goes. It is set in
     * initRightColumnSettings before the first refreshColorPickers call, which depends on it.
     */
    private int colorPickersStartY;

    public ModConfigScreen(Screen parent) {
        super(Component.translatable("gui.hicudan.config_screen.title"));
        this.parent = parent;
        // Copied here, but init still checks it against the available fonts before any widget uses
        // it.
        this.selectedFont = ModConfigSave.INSTANCE.selectedFont;
    }

    @Override
    public void tick() {
        super.tick();

        // Advances the existing preview particles on every tick, whether or not a new one is
        // spawned.
        IndicatorManager.tickPreview();

        previewTimer++;
        // When the counter reaches 10 it resets to zero and one preview number spawns, so spawns
        // land on every tenth tick.
        if (previewTimer >= PREVIEW_INTERVAL) {
            previewTimer = 0;
            spawnPreviewParticle();
        }
    }

    @Override
    protected void init() {
        // Re-reads the saved config each time init runs, including every rebuildWidgets call, so
        // the widgets below start from the stored values.
        ModConfigSave.load();

        // A saved font that is no longer available falls back to the first font name, so the
        // widgets and the font lookups below work with a listed name.
        if (!FontManager.getFontNames().contains(selectedFont)) {
            String fallbackFont = FontManager.getFontNames().getFirst();
            ModConfigSave.INSTANCE.selectedFont = fallbackFont;
            selectedFont = fallbackFont;
        }

        // Must come before the column builders, which all read their positions from layout.
        this.layout = new LayoutCache(this.width, this.height);

        // The font check above must run first, because initMiddleColumn looks up the selected
        // font's info to set the critical button's state.
        initFontList();
        initLeftColumn();
        initMiddleColumn();
        initRightColumnSettings();
    }

    private void initFontList() {
        // The list sits in the left column just below the preview box. For a 400x300 screen,
        // fontListHeight is 213 and previewHeight is 100, so the list starts at y 130 and is 213 -
        // 100 - 5 = 108 pixels tall, with 40-pixel rows for the name and a glyph sample.
        fontList = new FontListWidget(
                minecraft,
                layout.leftColumnWidth,
                (layout.fontListHeight - layout.previewHeight - SPACING),
                layout.contentTop + layout.previewHeight + SPACING,
                40
        );
        fontList.setX(layout.leftColumnX);
        // Registered with addWidget rather than addRenderableWidget, so it receives input but has
        // to be drawn explicitly in extractRenderState.
        addWidget(fontList);

        // Each name goes through FontListWidget.addEntry, which also selects the row matching
        // selectedFont.
        for (String fontName : FontManager.getFontNames()) {
            fontList.addEntry(fontName);
        }
    }

    private void initLeftColumn() {
        // Buttons start just under the font list. In the 400x300 example that is 25 + 213 + 5 =
        // 243, and the second row lands at 243 + 26 = 269, level with the Done button.
        int buttonY = layout.contentTop + layout.fontListHeight + SPACING;

        // Regenerates the font definitions, refreshes the font list and reloads resource packs so
        // new fonts can be drawn. If the saved font is gone, it falls back to the first name and
        // saves. rebuildWidgets then re-runs init so the list shows the new set.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.reload_fonts"), button -> {
                    FontJsonGen.initialize();
                    FontManager.refreshFonts();
                    minecraft.reloadResourcePacks();

                    if (FontManager.getFontInfo(ModConfigSave.INSTANCE.selectedFont) == null) {
                        ModConfigSave.INSTANCE.selectedFont = FontManager.getFontNames().getFirst();
                        selectedFont = FontManager.getFontNames().getFirst();
                        ModConfigSave.save();
                    }
                    rebuildWidgets();
                })
                .bounds(layout.leftColumnX, buttonY, layout.leftColumnWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.reload_fonts.tooltip")))
                .build());

        buttonY += BUTTON_HEIGHT + MARGINS;

        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.open_fonts_folder"), button -> {
            // The folder is created first so the platform opener has a directory to show; a
            // failure is only logged.
            Path fontsPath = Services.PLATFORM.getConfigDir().resolve("highly_customizable_damage_numbers/resources");

            try {
                Files.createDirectories(fontsPath);
                Util.getPlatform().openFile(fontsPath.toFile());
            } catch (IOException e) {
                Constants.LOGGER.error("Failed to open fonts folder: " + e.getMessage());
            }
        }).bounds(layout.leftColumnX, buttonY, (int)(layout.leftColumnWidth * 0.85F), BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.open_fonts_folder.tooltip")))
                .build());

        // Shares the row with the folder button and takes the remaining 15 percent of the width.
        // With a 114-pixel column, the folder button is (int)96.9 = 96 wide, and this one starts
        // at x 106 and is 17 wide. It opens an external guide image, and any error is only logged.
        addRenderableWidget(Button.builder(Component.literal("?"), button -> {
            try {
                Util.getPlatform().openUri("https://cdn.modrinth.com/data/3DnMjWfL/images/1370055cfc93b2ba821eb6647ad810f71f46e649.jpeg");
            } catch (Exception e) {
                Constants.LOGGER.error("Error opening guide screen");
            }
        }).bounds(layout.leftColumnX + (int)(layout.leftColumnWidth * 0.85F), buttonY, (int)(layout.leftColumnWidth * 0.15F), BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.open_guide.tooltip")))
                .build());
    }

    private void initMiddleColumn() {
        int settingsY = layout.contentTop;
        // Labels are indexed by the stored enabled value, so that value must stay between 0 and 2.
        // Each click advances it cyclically, for example 2 becomes (2 + 1) % 3 = 0, and the change
        // is saved at once.
        String[] MODES = {"gui.hicudan.config_screen.off", "gui.hicudan.config_screen.show_all", "gui.hicudan.config_screen.show_close"};
        addRenderableWidget(Button.builder(Component.translatable(MODES[ModConfigSave.INSTANCE.enabled]), button -> {
            ModConfigSave.INSTANCE.enabled = (ModConfigSave.INSTANCE.enabled +1) % MODES.length;
            button.setMessage(Component.translatable(MODES[ModConfigSave.INSTANCE.enabled]));
            ModConfigSave.save();
        }).bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.enabled.tooltip")))
                .build());
        // Four critical modes, stored as 0 to 3 in criticalEnabled. spawnPreviewParticle
        // interprets 1, 2 and 3, while 0 leaves previews non-critical.
        String[] CRIT_MODES = {"gui.hicudan.config_screen.critical_off", "gui.hicudan.config_screen.show_everytime", "gui.hicudan.config_screen.show_after_last_threshold", "gui.hicudan.config_screen.both_conditions",};
        critButton = addRenderableWidget(Button.builder(Component.translatable(CRIT_MODES[ModConfigSave.INSTANCE.criticalEnabled]), button -> {
            ModConfigSave.INSTANCE.criticalEnabled = (ModConfigSave.INSTANCE.criticalEnabled +1) % CRIT_MODES.length;
            button.setMessage(Component.translatable(CRIT_MODES[ModConfigSave.INSTANCE.criticalEnabled]));
            ModConfigSave.save();
        }).bounds(layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.critical_tooltip")))
                .build());
        // Sets the initial state of the critical button: it is active only when the selected font
        // reports exactly 11 characters. refreshCritical reapplies the same rule each frame.
        critButton.active =  FontManager.getFontInfo(ModConfigSave.INSTANCE.selectedFont).charCount() == 11;
        settingsY += BUTTON_HEIGHT + MARGINS;

        // Two half-height sliders share one row next to the shake toggle. This one maps the slider
        // fraction 0 to 1 onto 5 to 100 ticks, and the start fraction inverts that, so 52 ticks
        // gives (52 - 5) / 95 ≈ 0.49.
        AbstractSliderButton shakeDurationSlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT / 2, Component.translatable("gui.hicudan.config_screen.duration"),
                (ModConfigSave.INSTANCE.shakeDuration - 5) / 95.0f) {

            // Truncates rather than rounds, so a fraction of 0.5 gives 5 + 47.5 = 52.5, stored as
            // 52.
            private int getMappedValue() {
                return (int) (5 + value * 95);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getMappedValue() + " ticks"));
            }

            @Override
            protected void applyValue() {
                // Writes straight into the shared config; the value is persisted only by a later
                // ModConfigSave.save call, such as the one in onClose.
                ModConfigSave.INSTANCE.shakeDuration = getMappedValue();
            }
        };
        addRenderableWidget(shakeDurationSlider);
        // Greyed out while shake is off; the toggle below updates the active flags of both shake
        // sliders.
        shakeDurationSlider.active = ModConfigSave.INSTANCE.animationShake;

        // Placed half a button lower than the duration slider, so it fills the row's bottom half.
        // It maps 0 to 1 onto 5 to 35 degrees, so 0.5 stores 20.
        AbstractSliderButton shakeIntensitySlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY + (BUTTON_HEIGHT / 2), layout.middleColumnSlidersWidth, BUTTON_HEIGHT / 2, Component.translatable("gui.hicudan.config_screen.intensity"),
                (ModConfigSave.INSTANCE.shakeIntensity - 5.0f) / 30.0f) {

            private int getMappedValue() {
                return (int) (5.0f + value * 30.0f);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getMappedValue() + "°"));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.shakeIntensity = getMappedValue();
            }
        };
        addRenderableWidget(shakeIntensitySlider);
        shakeIntensitySlider.active = ModConfigSave.INSTANCE.animationShake;

        // Appends the enabled or disabled label to the title. Each click flips animationShake,
        // rebuilds the label and sets both shake sliders' active flags to match.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.shake").append(ModConfigSave.INSTANCE.animationShake ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")), button -> {
                    ModConfigSave.INSTANCE.animationShake = !ModConfigSave.INSTANCE.animationShake;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.shake").append(ModConfigSave.INSTANCE.animationShake ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")));

                    shakeDurationSlider.active = ModConfigSave.INSTANCE.animationShake;
                    shakeIntensitySlider.active = ModConfigSave.INSTANCE.animationShake;
                })
                .bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.shake.tooltip")))
                .build());

        settingsY += BUTTON_HEIGHT + MARGINS;

        // Pulse duration spans 5 to 105 ticks, a range of 100 rather than the 95 used for shake
        // duration.
        AbstractSliderButton scalePulseDurationSlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT / 2, Component.translatable("gui.hicudan.config_screen.duration"),
                (ModConfigSave.INSTANCE.scalePulseDuration - 5) / 100.0f) {

            private int getMappedValue() {
                return (int) (5 + value * 100);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getMappedValue() + " ticks"));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.scalePulseDuration = getMappedValue();
            }
        };
        addRenderableWidget(scalePulseDurationSlider);
        scalePulseDurationSlider.active = ModConfigSave.INSTANCE.animationScalePulse;

        // Maximum pulse size spans 0.05 to 0.35 and is kept as a float. A fraction of 0.5 gives
        // 0.20, shown with two decimals as 0.20x.
        AbstractSliderButton scalePulseSizeSlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY + (BUTTON_HEIGHT / 2), layout.middleColumnSlidersWidth, BUTTON_HEIGHT / 2, Component.translatable("gui.hicudan.config_screen.maxsize"),
                (ModConfigSave.INSTANCE.scalePulseFactor - 0.05f) / 0.3f) {

            private float getMappedValue() {
                return (float) (0.05f + value * 0.3f);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(String.format("%.2fx", getMappedValue())));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.scalePulseFactor = getMappedValue();
            }
        };
        addRenderableWidget(scalePulseSizeSlider);
        scalePulseSizeSlider.active = ModConfigSave.INSTANCE.animationScalePulse;

        // Same toggle pattern as shake, driving animationScalePulse and both pulse sliders.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.pulse").append(ModConfigSave.INSTANCE.animationScalePulse ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")), button -> {
                    ModConfigSave.INSTANCE.animationScalePulse = !ModConfigSave.INSTANCE.animationScalePulse;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.pulse").append(ModConfigSave.INSTANCE.animationScalePulse ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")));

                    scalePulseDurationSlider.active = ModConfigSave.INSTANCE.animationScalePulse;
                    scalePulseSizeSlider.active = ModConfigSave.INSTANCE.animationScalePulse;
                })
                .bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.pulse.tooltip")))
                .build());
        settingsY += BUTTON_HEIGHT + MARGINS;

        // Single full-height slider for the fade-out length, from 2 to 22 ticks with truncation,
        // so 0.5 gives 12.
        AbstractSliderButton fadeOutDurationSlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT, Component.translatable("gui.hicudan.config_screen.duration"),
                (ModConfigSave.INSTANCE.fadeoutDuration - 2) / 20.0f) {

            private int getMappedValue() {
                return (int) (2 + value * 20);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getMappedValue() + " ticks"));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.fadeoutDuration = getMappedValue();
            }
        };
        addRenderableWidget(fadeOutDurationSlider);
        fadeOutDurationSlider.active = ModConfigSave.INSTANCE.animationFadeOut;

        // Only the one fade-out slider depends on this toggle.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.fadeout").append(ModConfigSave.INSTANCE.animationFadeOut ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")), button -> {
                    ModConfigSave.INSTANCE.animationFadeOut = !ModConfigSave.INSTANCE.animationFadeOut;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.fadeout").append(ModConfigSave.INSTANCE.animationFadeOut ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")));

                    fadeOutDurationSlider.active = ModConfigSave.INSTANCE.animationFadeOut;
                })
                .bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.fadeout.tooltip")))
                .build());
        settingsY += BUTTON_HEIGHT + MARGINS;

        // Pop-in length spans 2 to 17 ticks; 0.5 gives 2 + 7.5 = 9.5, stored as 9.
        AbstractSliderButton popInDurationSlider = new AbstractSliderButton(
                layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT, Component.translatable("gui.hicudan.config_screen.duration"),
                (ModConfigSave.INSTANCE.popinDuration - 2) / 15.0f) {

            private int getMappedValue() {
                return (int) (2 + value * 15);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getMappedValue() + " ticks"));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.popinDuration = getMappedValue();
            }
        };
        addRenderableWidget(popInDurationSlider);
        popInDurationSlider.active = ModConfigSave.INSTANCE.animationPopIn;

        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.pop_in").append(ModConfigSave.INSTANCE.animationPopIn ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")), button -> {
                    ModConfigSave.INSTANCE.animationPopIn = !ModConfigSave.INSTANCE.animationPopIn;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.pop_in").append(ModConfigSave.INSTANCE.animationPopIn ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")));

                    popInDurationSlider.active = ModConfigSave.INSTANCE.animationPopIn;
                })
                .bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.pop_in.tooltip")))
                .build());
        settingsY += BUTTON_HEIGHT + MARGINS;

        // Cycles colorStyle through 0 to 2 to pick the label shown after the title. This click
        // does not call save itself, so the change is persisted when onClose or Done saves.
        String[] COLOR_STYLES = {"gui.hicudan.config_screen.disabled", "gui.hicudan.config_screen.gradient", "gui.hicudan.config_screen.flicker"};
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.color_style").append(Component.translatable(COLOR_STYLES[ModConfigSave.INSTANCE.colorStyle])), button -> {
                    ModConfigSave.INSTANCE.colorStyle = (ModConfigSave.INSTANCE.colorStyle + 1) % COLOR_STYLES.length;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.color_style").append(Component.translatable(COLOR_STYLES[ModConfigSave.INSTANCE.colorStyle])));
                })
                .bounds(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.color_style.tooltip")))
                .build());

        // Sits to the right of the colour style button, offset by half the middle width plus a
        // margin, and flips scaleBasedOnDamage. Like the colour style, it relies on the save at
        // close.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.dbs").append(ModConfigSave.INSTANCE.scaleBasedOnDamage ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")), button -> {
                    ModConfigSave.INSTANCE.scaleBasedOnDamage = !ModConfigSave.INSTANCE.scaleBasedOnDamage;
                    button.setMessage(Component.translatable("gui.hicudan.config_screen.dbs").append(ModConfigSave.INSTANCE.scaleBasedOnDamage ? Component.translatable("gui.hicudan.config_screen.enabled") : Component.translatable("gui.hicudan.config_screen.disabled")));
                })
                .bounds(layout.middleColumnX + (layout.middleColumnWidth / 2) + MARGINS, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("gui.hicudan.config_screen.dbs.tooltip")))
                .build());

        settingsY += BUTTON_HEIGHT + MARGINS;

        // The upper bound comes from the config's maxDurationSlider, so the slider's span follows
        // that setting. This slider rounds: with a maximum of 100, a fraction of 0.5 gives
        // round(47.5) = 48 and stores 53.
        final int DURATION_MIN = 5;
        final int DURATION_MAX = ModConfigSave.INSTANCE.maxDurationSlider;
        final int DURATION_RANGE = DURATION_MAX - DURATION_MIN;
        addRenderableWidget(new AbstractSliderButton(layout.middleColumnX, settingsY, layout.middleColumnButtonWidth, BUTTON_HEIGHT, Component.translatable("gui.hicudan.config_screen.duration"),
                ((float)(ModConfigSave.INSTANCE.numberDuration - DURATION_MIN)) / (float)(DURATION_RANGE)) {

            private int getValue() {
                return DURATION_MIN + (int)(Math.round(this.value * DURATION_RANGE));
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(getValue() + " ticks"));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.numberDuration = getValue();
            }
        });

        // The size bounds also come from config, minScaleSlider to maxScaleSlider. The value is
        // stored unrounded and shown with two decimals; for example, bounds 0.5 to 2.0 at fraction
        // 0.5 give 1.25.
        final float SCALE_MIN = ModConfigSave.INSTANCE.minScaleSlider;
        final float SCALE_MAX = ModConfigSave.INSTANCE.maxScaleSlider;
        final float SCALE_RANGE = SCALE_MAX - SCALE_MIN;
        addRenderableWidget(new AbstractSliderButton(layout.middleColumnSlidersX, settingsY, layout.middleColumnSlidersWidth, BUTTON_HEIGHT, Component.translatable("gui.hicudan.config_screen.size"),
                (ModConfigSave.INSTANCE.numberScale - SCALE_MIN) / (SCALE_RANGE)) {

            private float getValue() {
                return SCALE_MIN + (float)(this.value * SCALE_RANGE);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(String.format("%.2fx", getValue())));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.numberScale = getValue();
            }
        });

        settingsY += BUTTON_HEIGHT + MARGINS;

        // The gap spans -15 to 5. The product value * 20 is never negative, so the cast floors it:
        // 0.3 gives -15 + 6 = -9, and 5 is reached only at the far right.
        final int GAP_MIN = -15;
        final int GAP_MAX = 5;
        final int GAP_RANGE = GAP_MAX - GAP_MIN;
        // Spans the full middle width, unlike the paired button-and-slider rows above.
        addRenderableWidget(new AbstractSliderButton(layout.middleColumnX, settingsY, layout.middleColumnWidth, BUTTON_HEIGHT, Component.translatable("gui.hicudan.config_screen.gap"),
                ((float)(ModConfigSave.INSTANCE.numberSeparation - GAP_MIN)) / (float)(GAP_RANGE)) {

            private int getValue() {
                return GAP_MIN + (int)(this.value * GAP_RANGE);
            }

            @Override
            protected void updateMessage() {
                this.setMessage(Component.literal(String.valueOf(getValue())));
            }

            @Override
            protected void applyValue() {
                ModConfigSave.INSTANCE.numberSeparation = getValue();
            }
        });
    }

    private void initRightColumnSettings() {
        int settingsY = layout.contentTop;
        // Ranges from 0 to the config's maxDamageThresholdSlider. The callback replaces the stored
        // threshold list with the slider's values and rebuilds the colour pickers, since their
        // count is the number of thresholds plus one.
        ThresholdSlider thresholdSlider = new ThresholdSlider(
                layout.rightColumnX,
                settingsY,
                layout.rightColumnWidth,
                0,
                ModConfigSave.INSTANCE.maxDamageThresholdSlider,
                values -> {
                    System.out.println("Thresholds: " + values);
                    ModConfigSave.INSTANCE.thresholds = values;
                    refreshColorPickers();

                });

        // The handles start at the saved thresholds.
        thresholdSlider.setValues(ModConfigSave.INSTANCE.thresholds);
        addRenderableWidget(thresholdSlider).setTooltip(Tooltip.create(
                Component.translatable("gui.hicudan.config_screen.threshold.tooltip")
        ));
        // The threshold slider takes 36 pixels, so the pickers begin at contentTop + 36, which is
        // 61 on any screen size because contentTop is fixed at 25.
        settingsY += 36;
        colorPickersStartY = settingsY;

        // Pads the colour list to at least five entries with white, so every picker index from 0
        // to 4 has a value to read and set; a list that is already five or longer is left as is.
        while (ModConfigSave.INSTANCE.colors.size() < 5) {
            ModConfigSave.INSTANCE.colors.add(0xFFFFFF);
        }
        // Builds the first set of pickers; later rebuilds come from the threshold callback.
        refreshColorPickers();

        // Saving and returning here skip onClose, so the preview numbers are cleared here too.
        addRenderableWidget(Button.builder(Component.translatable("gui.hicudan.config_screen.done"), button -> {
                    IndicatorManager.clearPreview();
                    ModConfigSave.save();
                    minecraft.setScreen(parent);
                })
                .bounds(layout.rightColumnX, layout.doneButtonY, layout.rightColumnWidth, BUTTON_HEIGHT)
                .build());
    }

    /**
     * Enables the critical mode button only when the selected font exists and reports exactly 11
     * characters. It is called at the start of every render, so it follows list clicks and font
     * reloads without a rebuild.
     */
    public void refreshCritical(){
        FontManager.FontInfo info = FontManager.getFontInfo(ModConfigSave.INSTANCE.selectedFont);

        critButton.active = info != null && info.charCount() == 11;
    }

    /**
     * Removes any existing pickers, then creates one per colour band: thresholds.size() + 1,
     * capped at five by the fixed slots. With two thresholds, three pickers are placed at
     * colorPickersStartY, +32 and +64, bound to colours 0, 1 and 2.
     */
    private void refreshColorPickers() {
        if (colorPicker1 != null) this.removeWidget(colorPicker1);
        if (colorPicker2 != null) this.removeWidget(colorPicker2);
        if (colorPicker3 != null) this.removeWidget(colorPicker3);
        if (colorPicker4 != null) this.removeWidget(colorPicker4);
        if (colorPicker5 != null) this.removeWidget(colorPicker5);

        // Reset so that slots above the new count stay null and are skipped by the next removal
        // pass.
        colorPicker1 = null;
        colorPicker2 = null;
        colorPicker3 = null;
        colorPicker4 = null;
        colorPicker5 = null;

        int numPickers = ModConfigSave.INSTANCE.thresholds.size() + 1;
        int settingsY = colorPickersStartY;

        // The first picker is created unconditionally. Each picker reads its colour through a
        // supplier when needed and writes through a setter at a fixed index, so the padding in
        // initRightColumnSettings has to happen first.
        colorPicker1 = new HSVColorPicker(0, layout.rightColumnX, settingsY,
                layout.rightColumnWidth,
                () -> ModConfigSave.INSTANCE.colors.getFirst(),
                newColor -> ModConfigSave.INSTANCE.colors.set(0, newColor));
        addRenderableWidget(colorPicker1);
        settingsY += 32;

        if (numPickers >= 2) {
            colorPicker2 = new HSVColorPicker(1, layout.rightColumnX, settingsY,
                    layout.rightColumnWidth,
                    () -> ModConfigSave.INSTANCE.colors.get(1),
                    newColor -> ModConfigSave.INSTANCE.colors.set(1, newColor));
            addRenderableWidget(colorPicker2);
            settingsY += 32;
        }

        if (numPickers >= 3) {
            colorPicker3 = new HSVColorPicker(2, layout.rightColumnX, settingsY,
                    layout.rightColumnWidth,
                    () -> ModConfigSave.INSTANCE.colors.get(2),
                    newColor -> ModConfigSave.INSTANCE.colors.set(2, newColor));
            addRenderableWidget(colorPicker3);
            settingsY += 32;
        }

        if (numPickers >= 4) {
            colorPicker4 = new HSVColorPicker(3, layout.rightColumnX, settingsY,
                    layout.rightColumnWidth,
                    () -> ModConfigSave.INSTANCE.colors.get(3),
                    newColor -> ModConfigSave.INSTANCE.colors.set(3, newColor));
            addRenderableWidget(colorPicker4);
            settingsY += 32;
        }

        if (numPickers >= 5) {
            colorPicker5 = new HSVColorPicker(4, layout.rightColumnX, settingsY,
                    layout.rightColumnWidth,
                    () -> ModConfigSave.INSTANCE.colors.get(4),
                    newColor -> ModConfigSave.INSTANCE.colors.set(4, newColor));
            addRenderableWidget(colorPicker5);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Runs before drawing, so the critical button's active state matches the font selected in
        // this frame.
        refreshCritical();
        super.extractRenderState(context, mouseX, mouseY, delta);

        // Needed because the list was added with addWidget and is not drawn by super.
        fontList.extractRenderState(context, mouseX, mouseY, delta);
        // Title centred horizontally at y 8, inside the top margin.
        context.centeredText(this.font, this.title, this.width / 2, OUTER_MARGINS - 2, 0xFFFFFF);

        // Semi-transparent one-pixel white lines at the two divider x positions, running from 5
        // pixels above the content to 5 pixels above the bottom edge.
        context.fill(layout.leftDivider, layout.contentTop - MARGINS,
                layout.leftDivider + 1, this.height - MARGINS, 0x80FFFFFF);
        context.fill(layout.rightDivider, layout.contentTop - MARGINS,
                layout.rightDivider + 1, this.height - MARGINS, 0x80FFFFFF);

        // Draws the box first and the preview numbers after, so the numbers appear on top of its
        // dark fill.
        renderPreviewBox(context);

        IndicatorManager.renderPreview(context);
    }

    private void renderPreviewBox(GuiGraphicsExtractor context) {
        // Translucent dark fill for the whole box, followed by one-pixel semi-transparent borders.
        context.fill(layout.previewX, layout.previewY,
                layout.previewX + layout.previewWidth, layout.previewY + layout.previewHeight,
                0x40000000);

        context.fill(layout.previewX, layout.previewY,
                layout.previewX + layout.previewWidth, layout.previewY + 1, 0x80FFFFFF);
        context.fill(layout.previewX, layout.previewY,
                layout.previewX + 1, layout.previewY + layout.previewHeight, 0x80FFFFFF);
        context.fill(layout.previewX + layout.previewWidth, layout.previewY + layout.previewHeight,
                layout.previewX, layout.previewY + layout.previewHeight - 1, 0x80FFFFFF);
        context.fill(layout.previewX + layout.previewWidth, layout.previewY + layout.previewHeight,
                layout.previewX + layout.previewWidth - 1, layout.previewY, 0x80FFFFFF);
    }

    private void spawnPreviewParticle() {
        // x falls between previewX + 15 and previewX + previewWidth - 10. y starts at previewY *
        // 1.7 + 5, so with previewY 25 and a 100-pixel box it ranges from 47.5 up to 117.5.
        float x = layout.previewX + 15 + random.nextFloat() * (layout.previewWidth - 25);
        float y = layout.previewY * 1.7f + 5 + random.nextFloat() * (layout.previewHeight * 0.8f - 10);

        // Damage is 1 to 21, since nextInt(21) yields 0 to 20. About one spawn in six rolls as a
        // random critical.
        int damage = 1 + random.nextInt(21);
        boolean isCrit = random.nextInt(6) < 1;

        // Compares against the final entry of the threshold list; for thresholds [5, 12], any
        // damage of 12 or more counts.
        boolean isLastThreshold = damage >= ModConfigSave.INSTANCE.thresholds.getLast();

        // Maps criticalEnabled onto the preview: 1 uses the random roll, 2 uses the last-threshold
        // test, and 3 needs both. A value of 0 or any other value leaves the number non-critical.
        boolean shouldCrit = false;
        if (ModConfigSave.INSTANCE.criticalEnabled == 1) {
            shouldCrit = isCrit;
        } else if (ModConfigSave.INSTANCE.criticalEnabled == 2) {
            shouldCrit = isLastThreshold;
        } else if (ModConfigSave.INSTANCE.criticalEnabled == 3) {
            shouldCrit = isCrit && isLastThreshold;
        }

        IndicatorManager.createPreviewParticle(x, y, damage, shouldCrit);
    }

    @Override
    public void onClose() {
        // Same cleanup as the Done button: drop the preview numbers, persist every pending value,
        // then return to the parent.
        IndicatorManager.clearPreview();
        ModConfigSave.save();
        minecraft.setScreen(parent);
    }

    /**
     * Pure arithmetic over the screen size, computed once per init. Most widgets copy these
     * positions when built, so a resize takes effect through a new init.
     */
    private static class LayoutCache {
        final int leftColumnX;
        final int leftColumnWidth;
        final int leftDivider;
        final int middleColumnX;
        final int middleColumnButtonWidth;
        final int middleColumnSlidersX;
        final int middleColumnSlidersWidth;
        final int middleColumnWidth;
        final int rightDivider;
        final int rightColumnX;
        final int rightColumnWidth;
        final int contentTop;
        final int contentBottom;
        final int buttonsContainerTop;
        final int buttonsContainerBottom;
        final int fontListHeight;
        final int previewX;
        final int previewY;
        final int previewWidth;
        final int previewHeight;
        final int doneButtonY;

        /**
         * Splits the width between the outer margins into 30, 40 and 30 percent columns, with
         * MARGINS on each side of each divider. For a 400x300 screen, availableWidth is 380 and
         * the left column is 114 wide at x 10. The left divider sits at 129, and the middle column
         * starts at 134 and is 152 wide, split into a 76-pixel button part and a 71-pixel slider
         * part at x 215.
         */
        LayoutCache(int screenWidth, int screenHeight) {
            int availableWidth = screenWidth - OUTER_MARGINS - OUTER_MARGINS;

            leftColumnX = OUTER_MARGINS;
            leftColumnWidth = (int)(availableWidth * 0.30);
            leftDivider = leftColumnX + leftColumnWidth + MARGINS;

            middleColumnX = leftDivider + MARGINS;
            middleColumnWidth = (int)(availableWidth * 0.40);
            middleColumnButtonWidth = (int)(middleColumnWidth * 0.5);
            middleColumnSlidersWidth = middleColumnWidth - middleColumnButtonWidth - MARGINS;
            middleColumnSlidersX = middleColumnX + middleColumnButtonWidth + MARGINS;

            rightDivider = middleColumnX + middleColumnWidth + MARGINS;

            rightColumnX = rightDivider + MARGINS;
            rightColumnWidth = (int)(availableWidth * 0.30);

            contentTop = 25;
            contentBottom = screenHeight - 60;

            // Leaves room below the list for two button rows and the outer margins: 300 - 25 - 10
            // - 42 - 10 = 213 for a 300-pixel screen. This height includes the preview box, which
            // initFontList subtracts.
            fontListHeight = screenHeight - contentTop - OUTER_MARGINS - BUTTON_HEIGHT * 2 - OUTER_MARGINS;

            previewY = contentTop;
            // Caps the preview at 100 pixels but shrinks it on short screens so that 130 pixels
            // stay free below it. At height 300 the second term is 135, so the cap applies.
            previewHeight = Math.min(100, screenHeight - previewY - OUTER_MARGINS - 130);

            previewX = leftColumnX;
            previewWidth = leftColumnWidth;

            buttonsContainerTop = contentTop + 12 + MARGINS + previewHeight + MARGINS;
            buttonsContainerBottom = contentBottom;

            // Aligns Done with the bottom edge minus the outer margin: 269 at height 300.
            doneButtonY = screenHeight - BUTTON_HEIGHT - OUTER_MARGINS;
        }
    }

    /**
     * Scrollable single-selection list of font names, pinned to the left column.
     */
    private class FontListWidget extends ObjectSelectionList<FontListWidget.FontEntry> {
        public FontListWidget(Minecraft client, int width, int height, int y, int entryHeight) {
            super(client, width, height, y, entryHeight);
        }

        @Override
        public int getRowWidth() {
            // Rows are 10 pixels narrower than the list, leaving space for the scrollbar placed 6
            // pixels from the list's right edge.
            return this.width - OUTER_MARGINS;
        }

        @Override
        protected int scrollBarX() {
            return this.getX() + this.width - 6;
        }

        @Override
        public int getX() {
            // Reports the current layout's left column regardless of setX, so the list stays in
            // that column.
            return layout.leftColumnX;
        }

        /**
         * Wraps the name in a FontEntry and selects it when it matches the screen's selectedFont,
         * which is how the saved font is highlighted when the screen opens.
         */
        public void addEntry(String fontName) {
            FontEntry entry = new FontEntry(fontName);
            super.addEntry(entry);
            if (fontName.equals(selectedFont)) {
                this.setSelected(entry);
            }
        }

        class FontEntry extends ObjectSelectionList.Entry<FontEntry> {
            final String fontName;

            FontEntry(String fontName) {
                this.fontName = fontName;
            }

            /**
             * Draws a highlight that is stronger when the row is selected and fainter when
             * hovered, stopping four pixels short of the row's right edge. It then draws the font
             * name in the default font and, below it, a grey digit sample rendered in the entry's
             * own font.
             */
            @Override
            public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float delta) {
                int x = this.getX();
                int y = this.getY();
                int entryWidth = this.getWidth();
                int entryHeight = this.getHeight();

                if (FontListWidget.this.getSelected() == this) {
                    context.fill(x, y, x + entryWidth - 4, y + entryHeight, 0x80FFFFFF);
                } else if (hovered) {
                    context.fill(x, y, x + entryWidth - 4, y + entryHeight, 0x40FFFFFF);
                }

                Font tr = Minecraft.getInstance().font;

                int baseX = x + 3;
                int baseY = y + 3;

                context.text(tr, Component.literal(fontName), baseX, baseY, 0xFFFFFFFF, false);

                FontManager.FontInfo info = FontManager.getFontInfo(fontName);
                if (info != null) {

                    // Scales the sample so its glyphs are about 10 pixels tall, whatever the
                    // font's native size.
                    float scale = info.getScaleForHeight(10);
                    String previewText = "1234567890";
                    Component preview = Component.literal(previewText)
                            .withStyle(style -> style.withFont(new FontDescription.Resource(info.fontId())));

                    // Fonts with more than ten characters get one extra character appended to the
                    // sample after the ten digits.
                    if (info.charCount() > 10) {
                        previewText = "1234567890\uE001";
                        preview = Component.literal(previewText)
                                .withStyle(style -> style.withFont(new FontDescription.Resource(info.fontId())));
                    }

                    // Shifts the sample by a quarter of the height above 8: a charHeight of 16
                    // gives (16 - 8) * 0.25 = 2 pixels down, and fonts shorter than 8 move up.
                    float yOffset = (info.charHeight() - 8) * 0.25f;

                    // The pushed matrix confines the translate and scale to this sample; popMatrix
                    // restores it so later drawing is unaffected.
                    context.pose().pushMatrix();

                    context.pose().translate(baseX, baseY + 13 + yOffset);
                    context.pose().scale(scale, scale);

                    context.text(tr, preview, 0, 0, 0xAAAAAAAA, false);

                    context.pose().popMatrix();
                }
            }

            @Override
            public Component getNarration() {
                return Component.literal(fontName);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
                // Only the primary button selects. The choice is written to both the config and
                // the screen field and saved immediately, and returning true consumes the click.
                // Other buttons return false.
                if (click.button() == 0) {
                    FontListWidget.this.setSelected(this);
                    if (FontListWidget.this.getSelected() != null) {
                        ModConfigSave.INSTANCE.selectedFont = FontListWidget.this.getSelected().fontName;
                        selectedFont = FontListWidget.this.getSelected().fontName;
                        ModConfigSave.save();
                    }
                    return true;
                }
                return false;
            }
        }
    }
}
