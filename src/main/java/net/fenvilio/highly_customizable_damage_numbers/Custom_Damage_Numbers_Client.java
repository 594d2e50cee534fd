/*
 * Client-side entry point that Fabric calls at client startup; its hook does nothing.
 */
package net.fenvilio.highly_customizable_damage_numbers;

import net.fabricmc.api.ClientModInitializer;

public class Custom_Damage_Numbers_Client implements ClientModInitializer {
	@Override
	public void onInitializeClient() {}
}
