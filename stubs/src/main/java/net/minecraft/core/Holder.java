package net.minecraft.core;

/** Stand-in for the game's registry holder: it wraps a registered value. */
public record Holder<T>(T value) {}
