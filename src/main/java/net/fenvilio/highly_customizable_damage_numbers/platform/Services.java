package net.fenvilio.highly_customizable_damage_numbers.platform;

import java.util.ServiceLoader;

import net.fenvilio.highly_customizable_damage_numbers.platform.services.IPlatformHelper;

/**
 * The platform's implementations, found through ServiceLoader. PLATFORM is set when this class
 * loads, so other classes can use it in their own static initialisers.
 */
public class Services {
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    public static <T> T load(Class<T> service) {
        return ServiceLoader.load(service, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + service.getName()));
    }
}
