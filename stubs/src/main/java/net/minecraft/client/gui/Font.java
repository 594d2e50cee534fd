package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Matrix4f;

/** Stand-in for the game's font renderer: each character advances 6 px, and world text is recorded. */
public class Font {
    public enum DisplayMode {
        SEE_THROUGH
    }

    /** One string drawn into a buffer: its text, ARGB colour, display mode, x, pose and the font its style names. */
    public record Drawn(String text, int color, DisplayMode mode, float x, Matrix4f pose, FontDescription font) {}

    public int width(Component text) {
        return text.getString().length() * 6;
    }

    public void drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        FontDescription font = text instanceof MutableComponent styled ? styled.getStyle().font() : null;
        buffers.addText(new Drawn(text.getString(), color, mode, x, new Matrix4f(pose), font));
    }
}
