package net.minecraft.client.particle;

/** Stand-in for the game's particle render group. */
public class ParticleRenderType {
}
