package net.minecraft.server.packs.repository;

import java.io.IOException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

/** Stand-in for the game's pack: where it comes from and how to open it. */
public class Pack {
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo info);

        PackResources openFull(PackLocationInfo info, Metadata metadata);
    }

    public record Metadata(Component description) {}

    public enum Position {
        TOP
    }

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /** Reads the pack section from the primary resources; without one there is no pack. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selectionConfig) {
        // The type and selection config are ignored and no compatibility is checked, unlike the
        // game, which uses the type to check the pack format and keeps the config.
        try (PackResources primary = resources.openPrimary(location)) {
            PackMetadataSection section = primary.getMetadataSection(PackMetadataSection.CLIENT_TYPE);
            return section == null ? null : new Pack(location, resources, new Metadata(section.description()));
        } catch (IOException e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }
}
