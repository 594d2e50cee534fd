package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Stand-in for the game's source of packs: it offers its packs to the consumer. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
