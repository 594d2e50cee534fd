package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.InclusiveRange;

/** Stand-in for the loader's resource pack of the mods' own files: assets/ under each mod's root. */
public class ModResourcePack implements PackResources {
    private final PackLocationInfo location;

    public ModResourcePack(PackLocationInfo location) {
        this.location = location;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... segments) {
        return find(String.join("/", segments));
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        return find(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
    }

    private IoSupplier<InputStream> find(String path) {
        for (Path root : FabricLoader.getInstance().getModRoots()) {
            Path file = root.resolve(path);
            if (Files.isRegularFile(file)) {
                return () -> Files.newInputStream(file);
            }
        }
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String prefix, ResourceOutput output) {
        for (Path root : FabricLoader.getInstance().getModRoots()) {
            Path namespaceDir = root.resolve(type.getDirectory()).resolve(namespace);
            if (!Files.isDirectory(namespaceDir.resolve(prefix))) {
                continue;
            }
            try (Stream<Path> files = Files.walk(namespaceDir.resolve(prefix))) {
                files.filter(Files::isRegularFile).forEach(file -> output.accept(
                        Identifier.fromNamespaceAndPath(namespace, namespaceDir.relativize(file).toString().replace('\\', '/')),
                        () -> Files.newInputStream(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new HashSet<>();
        for (Path root : FabricLoader.getInstance().getModRoots()) {
            Path typeDir = root.resolve(type.getDirectory());
            if (Files.isDirectory(typeDir)) {
                try (Stream<Path> dirs = Files.list(typeDir)) {
                    dirs.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return namespaces;
    }

    @Override
    public <T> T getMetadataSection(MetadataSectionType<T> type) {
        PackMetadataSection pack = new PackMetadataSection(Component.literal("Mod resources"),
                new InclusiveRange<>(PackFormat.of(0, 0), PackFormat.of(Integer.MAX_VALUE, 0)));
        return ResourceMetadata.of(PackMetadataSection.CLIENT_TYPE, pack).getSection(type).orElse(null);
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public void close() {
    }
}
