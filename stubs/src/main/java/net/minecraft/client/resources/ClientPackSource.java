package net.minecraft.client.resources;

import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.loader.impl.ModResourcePack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

/**
 * Stand-in for the client's built-in pack source. There are no game assets here, so it offers the
 * loader's pack of the mods' assets, required and at the bottom.
 */
public class ClientPackSource implements RepositorySource {
    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        PackLocationInfo info = new PackLocationInfo("fabric", Component.literal("Fabric Mods"), PackSource.BUILT_IN, Optional.empty());
        Pack.ResourcesSupplier resources = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo info) {
                return new ModResourcePack(info);
            }

            @Override
            public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
                return new ModResourcePack(info);
            }
        };
        consumer.accept(Pack.readMetaAndCreate(info, resources, PackType.CLIENT_RESOURCES,
                new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
    }
}
