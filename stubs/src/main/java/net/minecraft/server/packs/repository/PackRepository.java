package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PackResources;

/**
 * Stand-in for the game's pack repository: packs are collected from its sources on reload. The
 * stand-in has no pack screen, so every pack found stays selected, the required ones included.
 */
public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = new LinkedHashSet<>(List.of(sources));
    }

    public void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    public void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        sources.forEach(source -> source.loadPacks(pack -> found.put(pack.getId(), pack)));
        available = found;
    }

    public Collection<String> getAvailableIds() {
        return available.keySet();
    }

    /** Opens the selected packs in the order they were found, lowest first. */
    public List<PackResources> openAllSelected() {
        return available.values().stream().map(Pack::open).toList();
    }
}
