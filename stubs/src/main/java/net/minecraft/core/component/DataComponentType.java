package net.minecraft.core.component;

/** Stand-in for the game's item component type: a key. */
public final class DataComponentType<T> {
}
