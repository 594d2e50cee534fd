package net.minecraft.util;

import java.util.Random;

/** Stand-in for the game's random source. */
public interface RandomSource {
    double nextDouble();

    static RandomSource create() {
        return new Random()::nextDouble;
    }
}
