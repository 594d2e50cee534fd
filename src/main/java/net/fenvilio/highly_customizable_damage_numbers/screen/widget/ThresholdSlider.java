/*
 * A horizontal slider widget with several integer handles, each a Picker whose value lies in
 * [minValue, maxValue], drawn on a textured track with its number shown above it. A left click on
 * a handle starts dragging it, and a left click on empty track adds a picker there while fewer
 * than four exist. A right click on a handle removes it, unless it is the last one. Adding,
 * removing and dragging all go through notifyChange, which sorts the pickers in ascending order
 * and passes their values to the callback. valueToPixel and pixelToValue convert between screen x
 * and values.
 */
package net.fenvilio.highly_customizable_damage_numbers.screen.widget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class ThresholdSlider extends AbstractWidget {

    private static final Identifier TRACK_TEXTURE = Identifier.withDefaultNamespace("textures/gui/sprites/widget/slider.png");
    private static final Identifier PICKER_TEXTURE = Identifier.withDefaultNamespace("textures/gui/sprites/widget/slider_handle.png");

    /**
     * The list is sorted only inside notifyChange. draggedPicker and hoveredPicker point at
     * elements of this list and are compared by identity, so sorting does not break them.
     */
    private final List<Picker> pickers = new ArrayList<>();
    private Picker draggedPicker = null;
    private Picker hoveredPicker = null;
    private final int minValue;
    private final int maxValue;
    private final Consumer<List<Integer>> onChange;

    private static final int PICKER_WIDTH = 8;
    private static final int PICKER_HEIGHT = 20;
    private static final int TRACK_HEIGHT = 20;

    public ThresholdSlider(int x, int y, int width, int minValue, int maxValue, Consumer<List<Integer>> onChange) {
        super(x, y, width, TRACK_HEIGHT, Component.empty());
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onChange = onChange;
    }

    /**
     * The value is clamped before it is stored, so out-of-range input lands on the nearest bound.
     */
    public void addPicker(int value) {
        this.pickers.add(new Picker(Mth.clamp(value, minValue, maxValue)));
        notifyChange();
    }

    /**
     * The size check keeps at least one picker. The drag and hover references are cleared so they
     * never point at a removed picker.
     */
    public void removePicker(Picker picker) {
        if (this.pickers.size() > 1) {
            this.pickers.remove(picker);
            if (draggedPicker == picker) {
                draggedPicker = null;
            }
            if (hoveredPicker == picker) {
                hoveredPicker = null;
            }
            notifyChange();
        }
    }

    /**
     * Returns the values in the list's current order.
     */
    public List<Integer> getValues() {
        return this.pickers.stream().map(p -> p.value).toList();
    }

    /**
     * The callback fires once per added value, so [30, 10] produces onChange([30]) and then
     * onChange([10, 30]). An empty list clears all pickers without calling it. The four-picker
     * limit in onClick does not apply here.
     */
    public void setValues(List<Integer> values) {
        this.pickers.clear();
        values.forEach(this::addPicker);
    }

    /**
     * With a null callback nothing is sorted, and the pickers keep their insertion order.
     */
    private void notifyChange() {
        if (onChange != null) {
            this.orderPickersList();
            onChange.accept(this.getValues());
        }
    }

    private void orderPickersList() {
        this.pickers.sort(Comparator.comparingInt(Picker::getValue));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // The height is fixed at TRACK_HEIGHT in the constructor, so this offset is zero.
        int trackY = this.getY() + (this.height - TRACK_HEIGHT) / 2;
        guiGraphics.blit(
                RenderPipelines.GUI_TEXTURED,
                TRACK_TEXTURE,
                this.getX(),
                trackY,
                0.0f,
                0.0f,
                this.width,
                TRACK_HEIGHT,
                this.width,
                TRACK_HEIGHT
        );

        // Pickers are drawn in list order, so where handles overlap, the later one is drawn on
        // top.
        for (Picker picker : this.pickers) {
            boolean isHovered = picker == hoveredPicker || picker == draggedPicker;
            renderPicker(guiGraphics, picker, isHovered);
        }
    }

    private void renderPicker(GuiGraphicsExtractor guiGraphics, Picker picker, boolean isHovered) {
        Font textRenderer = Minecraft.getInstance().font;
        // Centers the handle on the value's pixel. With x=10, width 200 and range 0..100, a value
        // of 25 maps to 60, so the handle spans 56..64.
        int pickerX = this.valueToPixel(picker.value) - PICKER_WIDTH / 2;
        int pickerY = this.getY() + (this.height - PICKER_HEIGHT) / 2;

        guiGraphics.blit(
                RenderPipelines.GUI_TEXTURED,
                PICKER_TEXTURE,
                pickerX,
                pickerY,
                0.0f,
                0.0f,
                PICKER_WIDTH,
                PICKER_HEIGHT,
                PICKER_WIDTH,
                PICKER_HEIGHT
        );

        // The label is drawn 10 pixels above the handle, aligned to its left edge.
        guiGraphics.text(textRenderer, Component.literal(String.valueOf(picker.getValue())), pickerX, pickerY - 10, 0xFFFFFFFF, true);

        guiGraphics.pose().pushMatrix();

        guiGraphics.pose().translate(0,0);

        // Draws a white core inset 3 pixels on each side: 2 pixels wide and 14 tall.
        guiGraphics.fill(pickerX + 3, pickerY + 3, pickerX + PICKER_WIDTH - 3, pickerY + PICKER_HEIGHT - 3, 0xFFFFFFFF);
        guiGraphics.pose().popMatrix();
    }

    @Override
    public void onClick(MouseButtonEvent click, boolean doubled) {
        // First, check if clicking on an existing picker
        for (Picker picker : this.pickers) {
            // The first matching picker in list order becomes the dragged one.
            if (isMouseOverPickerHandle(click.x(), click.y(), picker)) {
                this.draggedPicker = picker;
                return;
            }
        }

        // If not clicking a picker, add a new one
        if (isMouseOverTrack(click.x(), click.y())) {
            int value = pixelToValue((int) click.x());
            // New pickers can be added by clicking only while there are fewer than four.
            if (this.pickers.size() < 4) {
                addPicker(value);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Right-click removes a picker
        if (click.button() == 1) {  // Right mouse button
            // A right click is handled here and consumed by returning true. Other buttons go on to
            // the base class.
            for (Picker picker : this.pickers) {
                if (isMouseOverPicker(click.x(), click.y(), picker)) {
                    removePicker(picker);
                    return true;
                }
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    protected void onDrag(MouseButtonEvent click, double offsetX, double offsetY) {
        // A drag that started on bare track, or after a right-click removal, moves nothing.
        if (draggedPicker != null) {
            int newValue = pixelToValue((int) click.x());
            draggedPicker.value = Mth.clamp(newValue, minValue, maxValue);
            // The list is sorted again on every drag step. A handle dragged past a neighbour
            // therefore changes places with it in getValues.
            notifyChange();
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput builder) {}

    @Override
    public void onRelease(MouseButtonEvent click) {
        // Releasing the mouse ends the drag, and later drag events are ignored.
        draggedPicker = null;
    }

    // Track hovering
    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        // Reset first, so moving off all handles clears the hover highlight.
        hoveredPicker = null;
        for (Picker picker : pickers) {
            if (isMouseOverPicker(mouseX, mouseY, picker)) {
                hoveredPicker = picker;
                break;
            }
        }
    }

    /**
     * The bounds are inclusive, so the far edge x + width counts as track.
     */
    private boolean isMouseOverTrack(double mouseX, double mouseY) {
        return mouseX >= this.getX() && mouseX <= this.getX() + this.width &&
                mouseY >= this.getY() && mouseY <= this.getY() + TRACK_HEIGHT;
    }

    private boolean isMouseOverPicker(double mouseX, double mouseY, Picker picker) {
        // The hit box is measured from the widget's top, not the centered pickerY used for
        // drawing. The two match while height equals PICKER_HEIGHT.
        int pickerX = valueToPixel(picker.value) - PICKER_WIDTH / 2;
        int pickerY = this.getY();

        return mouseX >= pickerX && mouseX <= pickerX + PICKER_WIDTH &&
                mouseY >= pickerY && mouseY <= pickerY + PICKER_HEIGHT;
    }

    /**
     * Uses the same box as isMouseOverPicker.
     */
    private boolean isMouseOverPickerHandle(double mouseX, double mouseY, Picker picker) {
        int pickerX = valueToPixel(picker.value) - PICKER_WIDTH / 2;
        int handleY = this.getY();

        return mouseX >= pickerX && mouseX <= pickerX + PICKER_WIDTH &&
                mouseY >= handleY && mouseY <= handleY + PICKER_HEIGHT;
    }

    private int valueToPixel(int value) {
        // Float division gives the fraction of the range. For example, value 25 in 0..100 gives
        // 0.25.
        float ratio = (float) (value - minValue) / (maxValue - minValue);
        return this.getX() + (int) (this.width * ratio);
    }

    private int pixelToValue(int pixel) {
        // Clamping keeps clicks beyond the edges at the minimum or maximum. The int cast
        // truncates: with width 200 and range 0..100, a relative x of 99 gives 0.495 * 100 = 49.5,
        // stored as 49.
        int relativeX = Mth.clamp(pixel - this.getX(), 0, this.width);
        float ratio = (float) relativeX / this.width;
        return minValue + (int) (ratio * (maxValue - minValue));
    }

    /**
     * A mutable holder. The widget tracks drag and hover by object identity, not by value.
     */
    public static class Picker {
        private int value;

        public Picker(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Bypasses both clamping and notifyChange.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
