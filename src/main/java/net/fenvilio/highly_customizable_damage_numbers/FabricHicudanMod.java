package net.fenvilio.highly_customizable_damage_numbers;

import net.fabricmc.api.ModInitializer;

public class FabricHicudanMod implements ModInitializer {

    @Override
    public void onInitialize() {
        // This code runs as soon as Minecraft is in a mod-load-ready state.
        // However, some things (like resources) may still be uninitialized.
        // Proceed with mild caution.

        Constants.LOGGER.info("Hello Fabric world!");

        // Shared startup that runs once: font JSON generation first, then config load.
        CommonClass.init();

    }
}
