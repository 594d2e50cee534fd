/*
 * Registers ModConfigScreen with the Mod Menu API so the mod's config entry opens it, passing the
 * previous screen as parent.
 */
package net.fenvilio.highly_customizable_damage_numbers.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (parent) -> new ModConfigScreen(parent);
    }
}
