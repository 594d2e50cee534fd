/*
 * Registers one built-in client resource pack, backed by ResourcePackSetup, after NeoForge fills a
 * pack repository. Only client-resource repositories get it; data pack repositories are left
 * untouched.
 */
package net.fenvilio.highly_customizable_damage_numbers.mixin;

import java.util.Optional;

import net.fenvilio.highly_customizable_damage_numbers.init.ResourcePackSetup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.resource.ResourcePackLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResourcePackLoader.class)
public class NeoForgeResourcePackMixin {

    /**
     * Runs at the end of populatePackRepository, so this finder is added after NeoForge's own
     * finders.
     */
    @Inject(method = "populatePackRepository", at = @At("TAIL"))
    private static void addCustomPack(
            PackRepository repository,
            PackType type,
            boolean isClient,
            CallbackInfo ci) {
        // Repositories for server data also pass through here, and returning early keeps the font
        // pack out of them.
        if (type != PackType.CLIENT_RESOURCES) return;
        repository.addPackFinder((consumer) -> {
            String id = "highly_customizable_damage_numbers_fonts";
            PackLocationInfo info = new PackLocationInfo(id, Component.literal("Highly Customizable Damage Numbers Fonts"), PackSource.BUILT_IN, Optional.empty());

            // Both open methods ignore their arguments and build a new ResourcePackSetup on every
            // call.
            Pack.ResourcesSupplier factory = new Pack.ResourcesSupplier() {
                public PackResources openPrimary(PackLocationInfo info) {
                    return new ResourcePackSetup();
                }

                public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
                    return new ResourcePackSetup();
                }
            };

            // The pack is required, placed at the top so it overrides lower packs, and its
            // position is not fixed.
            PackSelectionConfig position = new PackSelectionConfig(true, Pack.Position.TOP, false);
            // The metadata is read through the factory; a null result means it could not be read,
            // and then no pack is offered.
            Pack profile = Pack.readMetaAndCreate(info, factory, PackType.CLIENT_RESOURCES, position);
            if (profile != null) {
                consumer.accept(profile);
            }
        });
    }
}
