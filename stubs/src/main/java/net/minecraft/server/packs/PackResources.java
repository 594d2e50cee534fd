package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.resources.IoSupplier;

/** Stand-in for the game's opened resource pack. */
public interface PackResources extends AutoCloseable {
    interface ResourceOutput {
        void accept(Identifier id, IoSupplier<InputStream> supplier);
    }

    IoSupplier<InputStream> getRootResource(String... segments);

    IoSupplier<InputStream> getResource(PackType type, Identifier id);

    void listResources(PackType type, String namespace, String prefix, ResourceOutput output);

    Set<String> getNamespaces(PackType type);

    <T> T getMetadataSection(MetadataSectionType<T> type) throws IOException;

    PackLocationInfo location();

    @Override
    void close();
}
