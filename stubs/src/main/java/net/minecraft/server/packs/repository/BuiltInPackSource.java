package net.minecraft.server.packs.repository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the game's source of built-in packs: it collects each pack id with the function
 * that makes its pack, makes them, and offers every pack that is not null. There are no game
 * assets here, so the base list is empty.
 */
public abstract class BuiltInPackSource implements RepositorySource {
    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        Map<String, Function<String, Pack>> discoveredPacks = new LinkedHashMap<>();
        populatePackList(discoveredPacks::put);
        discoveredPacks.forEach((id, create) -> {
            Pack pack = create.apply(id);
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }

    protected void populatePackList(BiConsumer<String, Function<String, Pack>> discoveredPacks) {
    }
}
