package net.fenvilio.highly_customizable_damage_numbers.platform.services;

import java.nio.file.Path;

/**
 * Platform-specific services. ModConfigSave reaches this through Services.PLATFORM to find its
 * config directory.
 */
public interface IPlatformHelper {

    /**
     * Gets the config directory of the current platform.
     *
     * @return The config directory.
     */
    public Path getConfigDir();

    /**
     * Gets the name of the current platform
     *
     * @return The name of the current platform.
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given id is loaded.
     *
     * @param modId The mod to check if it is loaded.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the game is currently in a development environment.
     *
     * @return True if in a development environment, false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * Gets the name of the environment type as a string.
     *
     * @return The name of the environment type.
     */
    default String getEnvironmentName() {

        // Only these two labels exist, chosen solely by isDevelopmentEnvironment.
        return isDevelopmentEnvironment() ? "development" : "production";
    }
}
