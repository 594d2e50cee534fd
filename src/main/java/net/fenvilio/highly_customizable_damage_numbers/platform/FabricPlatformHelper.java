/*
 * Answers IPlatformHelper for Fabric: the config folder, loaded mods and development flag are
 * asked of FabricLoader's singleton on every call, nothing cached, and the name is the fixed
 * string Fabric.
 */
package net.fenvilio.highly_customizable_damage_numbers.platform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fenvilio.highly_customizable_damage_numbers.platform.services.IPlatformHelper;

/**
 * The Fabric platform, as the loader reports it.
 */
public class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }
}
