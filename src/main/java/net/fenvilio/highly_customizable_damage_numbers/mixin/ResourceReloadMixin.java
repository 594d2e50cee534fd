/*
 * Hooks the client's resource-pack reload so that fonts are refreshed after the reload finishes.
 */
package net.fenvilio.highly_customizable_damage_numbers.mixin;

import java.util.concurrent.CompletableFuture;

import net.fenvilio.highly_customizable_damage_numbers.init.FontManager;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class ResourceReloadMixin {
    @Inject(method = "reloadResourcePacks", at = @At("RETURN"))
    private void onResourceReload(CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        // At RETURN the reload is still pending, so thenRun defers the refresh until the future
        // completes; if it completes exceptionally, the refresh is skipped.
        cir.getReturnValue().thenRun(FontManager::refreshFonts);
    }
}
