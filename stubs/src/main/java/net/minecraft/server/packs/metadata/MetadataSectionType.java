package net.minecraft.server.packs.metadata;

/** Stand-in for the game's metadata section type: a section name. */
public record MetadataSectionType<T>(String name) {}
