package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

/** Stand-in for Mod Menu's config button: it opens the mods' config screens over the current one. */
public class ModMenu {
    public static void openConfigScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            minecraft.setScreen(api.getModConfigScreenFactory().create(minecraft.screen));
        }
    }
}
