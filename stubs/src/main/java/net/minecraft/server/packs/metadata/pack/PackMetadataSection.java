package net.minecraft.server.packs.metadata.pack;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.util.InclusiveRange;

/** Stand-in for the game's pack.mcmeta "pack" section. */
public record PackMetadataSection(Component description, InclusiveRange<PackFormat> supportedFormats) {
    /**
     * Only a name here; the game's section type also carries a codec.
     */
    public static final MetadataSectionType<PackMetadataSection> CLIENT_TYPE = new MetadataSectionType<>("pack");
}
