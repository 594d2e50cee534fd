/*
 * Common entry point that Fabric calls once at mod load; it runs font JSON generation first and
 * then loads the saved config, both through static calls.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import net.fenvilio.highly_customizable_damage_numbers.init.FontJsonGen;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Custom_Damage_Numbers implements ModInitializer {
	/**
	 * Also names the shared logger below.
	 */
	public static final String MOD_ID = "highly_customizable_damage_numbers";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		FontJsonGen.initialize();
		ModConfigSave.load();
	}
}
