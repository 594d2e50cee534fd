package net.fenvilio.highly_customizable_damage_numbers.mixin;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.init.ResourcePackSetup;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPackSource.class)
public class FabricResourcePackMixin {

    /**
     * The Fabric side of PackRegistration: the fonts pack is listed after the client's built-in
     * packs, so only client resources get it. The pack source skips a pack that comes out null.
     */
    @Inject(method = "populatePackList", at = @At("TAIL"))
    private void addCustomPack(BiConsumer<String, Function<String, Pack>> discoveredPacks, CallbackInfo ci) {
        String id = Constants.MOD_ID + "_fonts";
        PackLocationInfo info = new PackLocationInfo(id, Component.literal("Highly Customizable Damage Numbers Fonts"), PackSource.BUILT_IN, Optional.empty());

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

        // Required and on top, but not pinned there, as on Forge and NeoForge.
        PackSelectionConfig position = new PackSelectionConfig(true, Pack.Position.TOP, false);
        discoveredPacks.accept(id, packId -> Pack.readMetaAndCreate(info, factory, PackType.CLIENT_RESOURCES, position));
    }
}
