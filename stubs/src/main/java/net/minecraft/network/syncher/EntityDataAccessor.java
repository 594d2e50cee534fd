package net.minecraft.network.syncher;

/** Stand-in for the game's key of a synced entity value; keys compare by identity. */
public final class EntityDataAccessor<T> {
}
