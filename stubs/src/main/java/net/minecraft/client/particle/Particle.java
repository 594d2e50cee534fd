package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** Stand-in for the game's particle: place, age, lifetime and whether it is alive. */
public abstract class Particle {
    protected double x;
    protected double y;
    protected double z;
    protected double yo;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected final RandomSource random = RandomSource.create();
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Unlike the game's constructor, this one gives lifetime no random start, so it stays 0
        // until set.
        this.yo = y;
    }

    public abstract void tick();

    public abstract ParticleRenderType getGroup();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
