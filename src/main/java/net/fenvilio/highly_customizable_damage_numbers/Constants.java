/*
 * Holds the mod's identifier, display name and one logger named after the display name, shared
 * across the mod.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    /**
     * Shared constants
     */

    public static final String MOD_ID = "highly_customizable_damage_numbers";
    public static final String MOD_NAME = "HICUDAN";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);
}
