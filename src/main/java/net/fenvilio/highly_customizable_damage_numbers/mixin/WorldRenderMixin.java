package net.fenvilio.highly_customizable_damage_numbers.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fenvilio.highly_customizable_damage_numbers.particles.IndicatorManager;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class WorldRenderMixin {
    /**
     * The damage numbers are drawn at the end of each world frame. renderInWorld places them
     * relative to the camera, so it starts from a fresh pose.
     */
    @Inject(method = "renderLevel", at = @At("TAIL"))
    private void onRenderLevel(DeltaTracker deltaTracker, CallbackInfo ci) {
        IndicatorManager.renderInWorld(new PoseStack());
    }
}
