package net.fenvilio.highly_customizable_damage_numbers.mixin;

import net.fenvilio.highly_customizable_damage_numbers.particles.IndicatorManager;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class ClientTickMixin {
    /**
     * The damage numbers in the world rise and age once per client tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void onClientTick(CallbackInfo ci) {
        IndicatorManager.tick();
    }
}
