/*
 * A virtual client resource pack for this mod's namespace that serves files from the config
 * resources folder first and falls back to assets bundled with the mod. Single lookups
 * (getResource, getRootResource) try the config folder, then the class loader. listResources lists
 * bundled assets and then config files under "font" and "textures/font", so FontManager finds the
 * JSONs FontJsonGen wrote and the game can load the PNGs they reference. Config files are matched
 * by bare file name in one flat folder. Pack metadata is built once in the constructor and accepts
 * any pack format.
 */
package net.fenvilio.highly_customizable_damage_numbers.init;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.platform.Services;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.metadata.pack.PackFormat;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.InclusiveRange;

import org.jetbrains.annotations.Nullable;

public class ResourcePackSetup implements PackResources {

    /**
     * This is the same flat folder FontJsonGen writes to, and every config lookup resolves a bare
     * file name inside it.
     */
    private final Path configRoot;
    private final String namespace;
    private PackMetadataSection metadata;
    private ResourceMetadata resourceMetadata;

    public ResourcePackSetup() {
        this.configRoot = Services.PLATFORM.getConfigDir()
                .resolve("highly_customizable_damage_numbers")
                .resolve("resources");
        this.namespace = "highly_customizable_damage_numbers";
        // Create metadata for resource packs compatibility
        PackFormat min = PackFormat.of(0, 0);  // min version 0
        // The range runs from format 0 to Integer.MAX_VALUE, so any game pack format falls inside
        // it.
        PackFormat max = PackFormat.of(Integer.MAX_VALUE, 0);  // max version, any
        InclusiveRange<PackFormat> range = new InclusiveRange<>(min, max);
        this.metadata = new PackMetadataSection(Component.literal("HICUDAN Resources"), range);

        // Create resource metadata
        this.resourceMetadata = ResourceMetadata.of(PackMetadataSection.CLIENT_TYPE, metadata);
    }

    // Get root resources from config
    public IoSupplier<InputStream> getRootResource(String... segments) {
        // Segments are resolved in order, so ("a", "b.png") becomes configRoot/a/b.png.
        Path path = configRoot;
        for (String segment : segments) {
            path = path.resolve(segment);
        }

        // Directories are excluded. The returned supplier opens the file only when the caller
        // reads it.
        if (Files.exists(path) && Files.isRegularFile(path)) {
            final Path finalPath = path;
            return () -> Files.newInputStream(finalPath);
        }

        // Check about resources in mod assets
        String assetPath = "assets/" + namespace + "/" + String.join("/", segments);
        // Existence is checked first, so a missing asset returns null instead of a supplier that
        // yields a null stream.
        if (getClass().getClassLoader().getResource(assetPath) != null) {
            return () -> getClass().getClassLoader().getResourceAsStream(assetPath);
        }

        return null;
    }

    /**
     * Returns null for server data and other namespaces, meaning the resource is not in this pack.
     */
    @Override
    public IoSupplier<InputStream> getResource(PackType type, Identifier identifier) {
        if (type != PackType.CLIENT_RESOURCES || !identifier.getNamespace().equals(this.namespace)) {
            return null;
        }

        String path = identifier.getPath();

        // Check about config resources
        IoSupplier<InputStream> configStream = getFromConfig(path);
        if (configStream != null) {
            return configStream;
        }

        // Check in mod assets
        String assetPath = "assets/" + this.namespace + "/" + path;
        if (getClass().getClassLoader().getResource(assetPath) != null) {
            return () -> getClass().getClassLoader().getResourceAsStream(assetPath);
        }

        return null;
    }

    private IoSupplier<InputStream> getFromConfig(String path) {
        // Map resource paths to config files
        String filename = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
        Path file = configRoot.resolve(filename);
        if (Files.exists(file) && Files.isRegularFile(file)) {
            return () -> Files.newInputStream(file);
        }
        return null;
    }

    @Override
    public void listResources(PackType type, String namespace, String prefix, ResourceOutput consumer) {
        // Config files are offered after bundled assets, so a config file offered under the same id
        // is the last one and replaces the bundled one.
        if (type != PackType.CLIENT_RESOURCES || !namespace.equals(this.namespace)) return;
        // Search in mod assets
        findInModAssets(type, namespace, prefix, consumer);
        // Search in config
        findInConfig(namespace, prefix, consumer);
    }

    private void findInConfig(String modNamespace, String prefix, ResourceOutput consumer) {
        // A missing folder lists nothing, because Files.list would throw on it.
        if (!Files.exists(configRoot)) return;
        // Only top-level files are listed, and the stream is closed afterwards.
        try (Stream<Path> files = Files.list(configRoot)) {
            files.filter(path -> Files.isRegularFile(path))
                    .forEach(file -> {
                        String name = file.getFileName().toString();
                        // For font resources
                        if (prefix.equals("font") && name.endsWith(".json")) {
                            Identifier id = Identifier.fromNamespaceAndPath(modNamespace, "font/" + name);
                            // Each call to the supplier opens a fresh stream on the file.
                            consumer.accept(id, () -> Files.newInputStream(file));
                        }
                        // For font textures
                        else if (prefix.equals("textures/font") && name.endsWith(".png")) {
                            Identifier id = Identifier.fromNamespaceAndPath(modNamespace, "textures/font/" + name);
                            consumer.accept(id, () -> Files.newInputStream(file));
                        }
                    });
        } catch (IOException e) {
            Constants.LOGGER.error("Error scanning config resources", e);
        }
    }

    private void findInModAssets(PackType type, String namespace, String prefix, ResourceOutput consumer) {
        // For client resources this becomes, for example,
        // "assets/highly_customizable_damage_numbers/font".
        String base = type.getDirectory() + "/" + namespace + "/" + prefix;

        // Any exception, such as a missing base directory or no code source, ends only the asset
        // scan. listResources still scans config afterwards.
        try {
            // Try to find the mod jar file
            URI uri = getClass().getProtectionDomain().getCodeSource().getLocation().toURI();

            FileSystem fileSystem = null;
            boolean shouldCloseFs = false;
            // There are three cases: a jar URI, a plain .jar file that needs a zip file system, or
            // a directory reached through the class loader.
            Path basePath;

            // Check about jar file
            if (uri.getScheme().equals("jar")) {
                // Already in a jar file system
                fileSystem = FileSystems.getFileSystem(uri);
                // A "jar" scheme means a jar file system is already open, so it is reused and not
                // closed here.
                basePath = fileSystem.getPath("/" + base);
            } else if (uri.toString().endsWith(".jar")) {
                // We need to open the JAR file
                URI jarUri = new URI("jar:" + uri + "!/");
                // An existing file system is reused when possible. One is created only when none
                // exists, and only that one is marked for closing.
                try {
                    // Try get existing file system
                    fileSystem = FileSystems.getFileSystem(jarUri);
                } catch (FileSystemNotFoundException e) {
                    // Create new file system
                    fileSystem = FileSystems.newFileSystem(jarUri, Collections.emptyMap());
                    shouldCloseFs = true;
                }
                basePath = fileSystem.getPath("/" + base);
            } else {
                // It is a directory during development
                basePath = Paths.get(getClass().getClassLoader().getResource(base).toURI());
            }

            // Depth 1 lists only direct children of base, so relative names are bare file names
            // and subfolders are skipped.
            try (Stream<Path> stream = Files.walk(basePath, 1)) {
                stream.filter(file -> Files.isRegularFile(file))
                        .forEach(path -> {
                            try {
                                Path relativePath = basePath.relativize(path);
                                // Backslashes from directory paths on Windows are turned into
                                // slashes, because identifiers use slashes.
                                String relativeStr = relativePath.toString().replace('\\', '/');
                                Identifier id = Identifier.fromNamespaceAndPath(namespace, prefix + "/" + relativeStr);

                                String fullResourcePath = base + "/" + relativeStr;
                                // The stream is opened through the class loader, not the walked
                                // Path, so it still works after the file system is closed in the
                                // finally block.
                                consumer.accept(id, () -> getClass().getClassLoader()
                                        .getResourceAsStream(fullResourcePath));
                            } catch (Exception e) {
                                // Silently skip problematic files
                            }
                        });
            } finally {
                // Close the file system, if it was opened
                if (shouldCloseFs && fileSystem != null) {
                    // Only a file system opened by this method is closed, which leaves shared ones
                    // usable.
                    fileSystem.close();
                }
            }

        } catch (Exception e) {
            // Could not find resources in mod assets
            // This is OK, we might only have config resources
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        // Declaring only the client namespace matches the filter in getResource and listResources.
        if (type == PackType.CLIENT_RESOURCES) {
            return Set.of(this.namespace);
        }
        return Set.of();
    }

    @Override
    @Nullable
    public <T> T getMetadataSection(MetadataSectionType<T> serializer) throws IOException {
        // An empty Optional becomes null, as the @Nullable return allows.
        return this.resourceMetadata.getSection(serializer).orElse(null);
    }

    @Override
    public PackLocationInfo location() {
        // Locate info for pack
        return new PackLocationInfo(
                "highly_customizable_damage_numbers_resources",
                Component.literal("HICUDAN Resources"),  // Title (visible in resource packs menu)
                PackSource.BUILT_IN,                // Source (where the pack comes from)
                Optional.empty()                            // Known pack info (none)
        );
    }

    /**
     * There is nothing to release here: suppliers open their own streams, and any file system is
     * closed within findInModAssets.
     */
    @Override
    public void close() {

    }

}
