package net.minecraft.util;

/** Stand-in for the game's inclusive range. */
public record InclusiveRange<T>(T minInclusive, T maxInclusive) {}
