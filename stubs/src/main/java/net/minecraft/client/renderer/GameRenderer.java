package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Stand-in for the game's renderer: a frame draws the world, then the open screen. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** What the last frame's screen drew; null when no screen was open. */
    public GuiGraphicsExtractor gui;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void render(int mouseX, int mouseY) {
        DeltaTracker deltaTracker = minecraft.getDeltaTracker();
        minecraft.renderBuffers().bufferSource().drawn.clear();
        if (minecraft.level != null) {
            renderLevel(deltaTracker);
        }
        gui = null;
        if (minecraft.screen != null) {
            gui = new GuiGraphicsExtractor(minecraft.guiWidth, minecraft.guiHeight);
            minecraft.screen.extractRenderState(gui, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(true));
        }
    }

    /** The stand-in has no terrain or entity models: the world frame holds what mods draw at its end. */
    public void renderLevel(DeltaTracker deltaTracker) {
    }
}
