package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's widget: bounds, message, an active flag, and the mouse hooks. */
public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int width;
    protected int height;
    public boolean active = true;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** The stand-in shows no tooltips. */
    public void setTooltip(Tooltip tooltip) {
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractWidgetRenderState(graphics, mouseX, mouseY, delta);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);

    /** A box with the message centred on it, as buttons and sliders are drawn. */
    protected void extractBox(GuiGraphicsExtractor graphics) {
        // The game draws widget sprites here; this stub fills flat boxes instead, darker when the
        // widget is inactive.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF6F6F6F : 0xFF3A3A3A);
        graphics.centeredText(Minecraft.getInstance().font, message, getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    /** Only a left click of an active widget under the mouse is taken. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Unlike the game's widget, this stub has no visible flag and plays no click sound before
        // onClick.
        if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        onClick(event, doubled);
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() != 0) {
            return false;
        }
        onDrag(event, dragX, dragY);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() != 0) {
            return false;
        }
        onRelease(event);
        return true;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public void onClick(MouseButtonEvent event, boolean doubled) {
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
    }

    public void onRelease(MouseButtonEvent event) {
    }
}
