package net.neoforged.neoforge.resource;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;

/** Stand-in for NeoForge's filler of a pack repository with the mods' packs. */
public class ResourcePackLoader {
    public static void populatePackRepository(PackRepository repository, PackType type, boolean isClient) {
        // The stand-in has no mod packs of its own to add; mixins add theirs at the end.
    }
}
