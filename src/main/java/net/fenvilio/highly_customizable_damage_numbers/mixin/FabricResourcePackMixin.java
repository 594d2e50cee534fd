package net.fenvilio.highly_customizable_damage_numbers.mixin;

import java.util.Optional;
import java.util.function.Consumer;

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
     * The Fabric side of PackRegistration: the fonts pack is offered to the client's pack
     * repository after the built-in packs, so only client resources get it.
     */
    @Inject(method = "loadPacks", at = @At("TAIL"))
    private void addCustomPack(Consumer<Pack> consumer, CallbackInfo ci) {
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
        Pack pack = Pack.readMetaAndCreate(info, factory, PackType.CLIENT_RESOURCES, position);
        if (pack != null) {
            consumer.accept(pack);
        }
    }
}
