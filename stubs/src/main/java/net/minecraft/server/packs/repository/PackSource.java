package net.minecraft.server.packs.repository;

/** Stand-in for the game's pack origins. */
public enum PackSource {
    BUILT_IN
}
