package net.fenvilio.highly_customizable_damage_numbers.screen.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Edits the colour of one band (index) as hue, saturation and value. A swatch on the left shows
 * the current colour; the three bars beside it, top to bottom, set hue, saturation and value from
 * the mouse's x, by click or drag. Each change hands the new 0xRRGGBB to the setter at once.
 */
public class HSVColorPicker extends AbstractWidget {
    /** The screen gives each picker a 32 px slot; 2 px are left as a gap. */
    private static final int HEIGHT = 30;
    private static final int SWATCH_WIDTH = 20;
    private static final int BAR_GAP = 4;
    private static final int BAR_HEIGHT = HEIGHT / 3;

    private final Supplier<Integer> getter;
    private final Consumer<Integer> setter;
    /** Hue, saturation and value, each 0 to 1. Kept here so the hue survives a grey or black colour. */
    private final float[] hsv;
    private int draggedBar = -1;

    public HSVColorPicker(int index, int x, int y, int width, Supplier<Integer> getter, Consumer<Integer> setter) {
        super(x, y, width, HEIGHT, Component.literal(String.valueOf(index + 1)));
        this.getter = getter;
        this.setter = setter;
        this.hsv = rgbToHsv(getter.get());
    }

    private int barX() {
        return this.getX() + SWATCH_WIDTH + BAR_GAP;
    }

    private int barWidth() {
        return this.width - SWATCH_WIDTH - BAR_GAP;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        guiGraphics.fill(this.getX(), this.getY(), this.getX() + SWATCH_WIDTH, this.getY() + HEIGHT, 0xFF000000 | getter.get());
        guiGraphics.text(Minecraft.getInstance().font, this.getMessage(), this.getX() + 2, this.getY() + 2, 0xFFFFFFFF, true);

        for (int bar = 0; bar < 3; bar++) {
            int barY = this.getY() + bar * BAR_HEIGHT;
            // Each column shows the colour the bar would give at that point, the other two kept.
            float[] point = hsv.clone();
            for (int column = 0; column < barWidth(); column++) {
                point[bar] = (float) column / (barWidth() - 1);
                guiGraphics.fill(barX() + column, barY, barX() + column + 1, barY + BAR_HEIGHT - 1, 0xFF000000 | hsvToRgb(point));
            }
            int markerX = barX() + Math.round(hsv[bar] * (barWidth() - 1));
            guiGraphics.fill(markerX - 1, barY, markerX + 1, barY + BAR_HEIGHT - 1, 0xFFFFFFFF);
        }
    }

    /**
     * A click on a bar picks it for the drag that may follow; a click on the swatch does nothing.
     */
    @Override
    public void onClick(MouseButtonEvent click, boolean doubled) {
        draggedBar = click.x() >= barX() ? Mth.clamp(((int) click.y() - this.getY()) / BAR_HEIGHT, 0, 2) : -1;
        setFromMouse(click.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent click, double offsetX, double offsetY) {
        setFromMouse(click.x());
    }

    @Override
    public void onRelease(MouseButtonEvent click) {
        draggedBar = -1;
    }

    private void setFromMouse(double mouseX) {
        if (draggedBar < 0) {
            return;
        }
        hsv[draggedBar] = Mth.clamp((float) (mouseX - barX()) / (barWidth() - 1), 0.0f, 1.0f);
        setter.accept(hsvToRgb(hsv));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {}

    /**
     * Hue 0 and 1 are both red. E.g. {1/3, 1, 1} gives 0x00FF00.
     */
    static int hsvToRgb(float[] hsv) {
        float h = (hsv[0] % 1.0f) * 6.0f;
        int sector = (int) h;
        float f = h - sector;
        float v = hsv[2];
        float p = v * (1 - hsv[1]);
        float q = v * (1 - hsv[1] * f);
        float t = v * (1 - hsv[1] * (1 - f));
        float[] rgb = switch (sector) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        return Math.round(rgb[0] * 255) << 16 | Math.round(rgb[1] * 255) << 8 | Math.round(rgb[2] * 255);
    }

    /**
     * A grey has no hue, so it gets hue 0.
     */
    static float[] rgbToHsv(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        float hue;
        if (delta == 0) {
            hue = 0;
        } else if (max == r) {
            hue = ((g - b) / delta + 6) % 6 / 6;
        } else if (max == g) {
            hue = ((b - r) / delta + 2) / 6;
        } else {
            hue = ((r - g) / delta + 4) / 6;
        }
        return new float[]{hue, max == 0 ? 0 : delta / max, max / 255.0f};
    }
}
