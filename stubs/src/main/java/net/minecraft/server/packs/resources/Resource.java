package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the game's resource: a file that a pack serves. */
public record Resource(IoSupplier<InputStream> streamSupplier) {
    public InputStream open() throws IOException {
        return streamSupplier.get();
    }
}
