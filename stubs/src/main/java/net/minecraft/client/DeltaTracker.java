package net.minecraft.client;

/** Stand-in for the game's frame timing: how far the frame lies between two ticks. */
public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
