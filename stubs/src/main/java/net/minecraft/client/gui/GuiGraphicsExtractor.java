/*
 * Paints onto an AWT image through the pose's 2D transform instead of the game's GPU pipeline, and
 * keeps every string drawn in strings.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/** Stand-in for the game's GUI drawing: it paints onto an image through its pose and keeps the strings drawn. */
public class GuiGraphicsExtractor {
    public final BufferedImage image;
    public final List<String> strings = new ArrayList<>();
    private final Graphics2D canvas;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        paint(0xFF202020).fillRect(0, 0, width, height);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        strings.add(text.getString());
        // AWT places y at the text's baseline, while the game takes y as the top of the text, so 8
        // is added to move it down.
        paint(color).drawString(text.getString(), x, y + 8);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** The stand-in ships no game textures, so the area is painted plain grey. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        paint(0xFF8B8B8B).fillRect(x, y, width, height);
    }

    /** A colour without alpha is drawn opaque. */
    private Graphics2D paint(int color) {
        canvas.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        canvas.setColor(new Color(color >>> 24 == 0 ? color | 0xFF000000 : color, true));
        return canvas;
    }
}
