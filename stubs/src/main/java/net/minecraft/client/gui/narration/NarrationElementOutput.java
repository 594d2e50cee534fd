package net.minecraft.client.gui.narration;

/** Stand-in for the game's narration output; the stand-in narrates nothing. */
public interface NarrationElementOutput {
}
