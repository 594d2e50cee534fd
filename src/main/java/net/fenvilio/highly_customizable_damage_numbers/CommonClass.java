/*
 * Shared startup step that builds font JSON files from the PNGs in the config folder, then calls
 * ModConfigSave.load.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import net.fenvilio.highly_customizable_damage_numbers.init.FontJsonGen;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;

public class CommonClass {

    public static void init() {
        FontJsonGen.initialize();
        ModConfigSave.load();

    }
}
