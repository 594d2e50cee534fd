/*
 * Adds a built-in client resource pack whose contents come from ResourcePackSetup. On a
 * pack-finder event for client resources, it registers a repository source that builds the pack's
 * location info, a supplier that opens a ResourcePackSetup, and selection settings, and hands the
 * created pack to the consumer.
 */
package net.fenvilio.highly_customizable_damage_numbers.event;

import java.util.Optional;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.init.ResourcePackSetup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Constants.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PackRegistration {

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The event also fires for server data packs, which must not get this pack.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        event.addRepositorySource((consumer) -> {

            String id = Constants.MOD_ID + "_fonts";
            PackLocationInfo info = new PackLocationInfo(
                    id,
                    Component.literal("Highly Customizable Damage Numbers Fonts"),
                    PackSource.BUILT_IN,
                    Optional.empty()
            );
            // Each open call returns a new ResourcePackSetup, so the primary and full openings
            // share no instance.
            Pack.ResourcesSupplier factory = new Pack.ResourcesSupplier() {
                @Override
                public PackResources openPrimary(PackLocationInfo info) {
                    return new ResourcePackSetup();
                }

                @Override
                public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
                    return new ResourcePackSetup();
                }
            };
            // The pack is marked required and is placed at the top of the pack list.
            PackSelectionConfig position = new PackSelectionConfig(true, Pack.Position.TOP, false);
            Pack pack = Pack.readMetaAndCreate(info, factory, PackType.CLIENT_RESOURCES, position);
            // readMetaAndCreate returns null when the pack's metadata cannot be read, so that pack
            // is skipped and not passed on.
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }
}
