package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * Stand-in for the client's resource manager over the open packs, lowest first: a higher pack's
 * resource wins, and within one pack the last one offered for an id wins.
 */
public class ResourceManager {
    private final List<PackResources> packs;

    public ResourceManager(List<PackResources> packs) {
        this.packs = packs;
    }

    public Set<String> getNamespaces() {
        Set<String> namespaces = new LinkedHashSet<>();
        packs.forEach(pack -> namespaces.addAll(pack.getNamespaces(PackType.CLIENT_RESOURCES)));
        return namespaces;
    }

    /** Every pack's resource for the id, lowest pack first. */
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            IoSupplier<InputStream> supplier = pack.getResource(PackType.CLIENT_RESOURCES, id);
            if (supplier != null) {
                stack.add(new Resource(supplier));
            }
        }
        return stack;
    }

    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>(Comparator.comparing(Identifier::toString));
        for (PackResources pack : packs) {
            for (String namespace : pack.getNamespaces(PackType.CLIENT_RESOURCES)) {
                pack.listResources(PackType.CLIENT_RESOURCES, namespace, path, (id, supplier) -> {
                    if (filter.test(id)) {
                        found.put(id, new Resource(supplier));
                    }
                });
            }
        }
        return found;
    }
}
