package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's slider: a click or drag sets the value, 0 to 1, from the mouse's x. */
public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_WIDTH = 8;
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    /**
     * Unlike the game's slider, which calls applyValue only when the clamped value changed, this
     * stub applies it on every click and drag.
     */
    private void setValueFromMouse(double mouseX) {
        value = Math.clamp((mouseX - (getX() + HANDLE_WIDTH / 2.0)) / (width - HANDLE_WIDTH), 0.0, 1.0);
        applyValue();
        updateMessage();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBox(graphics);
        int handleX = getX() + (int) (value * (width - HANDLE_WIDTH));
        graphics.fill(handleX, getY(), handleX + HANDLE_WIDTH, getY() + height, 0xFFC6C6C6);
    }
}
