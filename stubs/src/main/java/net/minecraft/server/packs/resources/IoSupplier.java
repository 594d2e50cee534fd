package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Stand-in for the game's supplier that may fail with an IOException. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
