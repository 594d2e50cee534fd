package net.minecraft.client.resources;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.Pack;

/** Stand-in for the client's built-in pack source: it adds its bundled packs to the base list (none here). */
public class ClientPackSource extends BuiltInPackSource {
    @Override
    protected void populatePackList(BiConsumer<String, Function<String, Pack>> discoveredPacks) {
        super.populatePackList(discoveredPacks);
    }
}
