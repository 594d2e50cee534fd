/*
 * Keeps two separate particle lists: in-world damage numbers made from entity hits, and
 * screen-space preview numbers made at given screen coordinates. Both choose a colour by looking
 * the damage up in the configured thresholds, tick their particles and drop dead ones. Each number
 * is drawn digit by digit in the current custom font, centred on a pivot, with scale, rotation and
 * alpha taken from the particle's animation state. In-world numbers are turned to face the camera
 * through a PoseStack and flushed in one batch; previews go through GUI graphics. Copy-on-write
 * lists let iteration go on while particles are added or removed.
 */
package net.fenvilio.highly_customizable_damage_numbers.particles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenvilio.highly_customizable_damage_numbers.Constants;
import net.fenvilio.highly_customizable_damage_numbers.init.FontManager;
import net.fenvilio.highly_customizable_damage_numbers.screen.ModConfigSave;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2fStack;

//NOTE: Manages the damage number particles, both in-world and in the preview.
public class IndicatorManager {
    /**
     * In-world particles, oldest first; createDamageParticle keeps the list at MAX_PARTICLES or
     * fewer.
     */
    private static final CopyOnWriteArrayList<IndicatorParticle> particles = new CopyOnWriteArrayList<>();

    public static int MAX_PARTICLES = 20;
    /**
     * Client only. The number spawns at three quarters of the entity's bounding-box height, above
     * its feet position.
     */
    public static void createDamageParticle(Entity entity, int damage, boolean crit) {
        Minecraft client = Minecraft.getInstance();
        if(client.level == null || !client.level.isClientSide()) return;

        // Evicts the oldest numbers first to make room; with MAX_PARTICLES at 20, the 21st hit
        // removes the first number.
        while (particles.size() >= MAX_PARTICLES && !particles.isEmpty()) {
            particles.removeFirst();
        }

        double x = entity.getX();
        double y = entity.getY() + (entity.getBbHeight() * 0.75);
        double z = entity.getZ();

        int index = getColorIndexByThreshold(damage);
        // colors needs thresholds.size() + 1 entries, because the index can equal
        // thresholds.size().
        int numberColor = ModConfigSave.INSTANCE.colors.get(index);

        IndicatorParticle particle = new IndicatorParticle(client.level, x, y, z, damage, numberColor, crit);
        particles.add(particle);
    }

    /**
     * Maps damage to a colour slot: 0 below the first threshold, i for the band from
     * thresholds[i-1] up to but not including thresholds[i], and thresholds.size() at or above the
     * last. Example with [5, 10, 20]: 3 gives 0, 7 gives 1, 15 gives 2, 20 gives 3. The list must
     * not be empty, or getLast throws.
     */
    public static int getColorIndexByThreshold(int damageDone) {
        int thresholdSize = ModConfigSave.INSTANCE.thresholds.size();
        List<Integer> thresholds = ModConfigSave.INSTANCE.thresholds;
        if(damageDone >= thresholds.getLast()) return thresholdSize;
        if(damageDone < thresholds.getFirst()) return 0;

        for(int i = 1; i < thresholdSize; i++) {
            if(damageDone < thresholds.get(i)) return i;
        }

        // Reached only when the thresholds are not in ascending order.
        return 0;
    }

    /**
     * Dead particles are removed before the rest are ticked, so one that dies during this tick
     * stays in the list until the next call.
     */
    public static void tick() {
        particles.removeIf(particle -> !particle.isAlive());

        for (IndicatorParticle particle : particles) {
            particle.tick();
        }
    }

    /**
     * Draws every live in-world particle relative to the camera, then flushes the shared buffer
     * source once at the end.
     */
    public static void renderInWorld(PoseStack poseStack) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is drawn without a level and a player, or when there are no particles.
        if(client.level == null || client.player == null || particles.isEmpty()) return;

        Camera camera = client.gameRenderer.getMainCamera();

        if(camera == null) { return; }

        Vec3 cameraPos = camera.position();
        Font textRenderer = client.font;
        // The partial tick lets the animations move smoothly between game ticks.
        float deltaTicks = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);

        Identifier currentFont = FontManager.getCurrentFont();

        MultiBufferSource.BufferSource immediate = client.renderBuffers().bufferSource();

        for (IndicatorParticle particle : particles) {
            if (!particle.isAlive()) continue;

            try {
                // Fully faded particles are skipped before any pose is pushed.
                if (particle.getAlpha() <= 0.0f) continue;

                poseStack.pushPose();

                // Subtracting the camera position gives camera-relative coordinates.
                poseStack.translate(
                        (float)(particle.getX() - cameraPos.x),
                        (float)(particle.getY() - cameraPos.y),
                        (float)(particle.getZ() - cameraPos.z)
                );

                // Applying the camera's yaw and pitch keeps each number facing the viewer.
                poseStack.mulPose(Axis.YP.rotationDegrees(-camera.yRot()));
                poseStack.mulPose(Axis.XP.rotationDegrees(camera.xRot()));

                //NOTE: Scale world units down to text pixels; negative x/y flips the text to face the camera.
                poseStack.scale(-0.02F, -0.02F, 0.02F);

                // Alpha is turned into 0..255 here; drawDamageNumber packs it into the colour's
                // top byte.
                drawDamageNumber(poseStack, textRenderer, String.valueOf(particle.getDamage()),
                        particle.isCrit(), particle.getDisplayColor(deltaTicks),
                        (int)(particle.getAlpha() * 255f),
                        particle.getAnimationScale(deltaTicks),
                        particle.getAnimationRotation(deltaTicks),
                        particle.getDamage(),
                        ModConfigSave.INSTANCE.numberSeparation,
                        currentFont,
                        immediate);

                poseStack.popPose();
            } catch (Exception e) {
                // Only a throw after pushPose gets here, so the particle's pose is popped.
                poseStack.popPose();
                Constants.LOGGER.error("[HICUDAN] Error rendering damage particle: " + e.getMessage());
            }
        }

        // Submits every number queued by drawInBatch in a single flush after the loop.
        immediate.endBatch();
    }

    /**
     * Screen-space preview particles, kept apart from the in-world list and with no size cap.
     */
    private static final CopyOnWriteArrayList<PreviewParticle> previewParticles = new CopyOnWriteArrayList<>();
    public static void createPreviewParticle(float screenX, float screenY, int damage, boolean crit) {
        int index = getColorIndexByThreshold(damage);
        int color = ModConfigSave.INSTANCE.colors.get(index);

        PreviewParticle particle = new PreviewParticle(screenX, screenY, damage, color, crit);
        previewParticles.add(particle);
    }

    /**
     * Unlike tick, dead previews are removed after ticking, so one that dies this tick is gone at
     * once.
     */
    public static void tickPreview() {
        for (PreviewParticle particle : previewParticles) {
            particle.tick();
        }

        previewParticles.removeIf(PreviewParticle::isDead);
    }

    /**
     * Follows the same layout rules as drawDamageNumber for the config preview, using the GUI's 2D
     * matrix stack and graphics.text instead of batched world text.
     */
    public static void renderPreview(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        Matrix3x2fStack context = graphics.pose();
        Font textRenderer = client.font;
        float deltaTicks = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        Identifier currentFont = FontManager.getCurrentFont();
        int charHeight = FontManager.getCurrentFontInfo().charHeight();
        int separationAdjustment = ModConfigSave.INSTANCE.numberSeparation;
        // Scales the font so its glyph height becomes 8 pixels, times numberScale. Example: a
        // 16-pixel font at numberScale 1.5 gives (8 / 16) * 1.5 = 0.75.
        float baseScale = (8.0f / charHeight) * ModConfigSave.INSTANCE.numberScale;

        if(previewParticles.isEmpty()) return;

        for (PreviewParticle particle : previewParticles) {
            if (particle.isDead()) continue;

            float x = particle.getX();
            float y = particle.getY();
            String numericString = String.valueOf(particle.getDamage());
            int rgbColor = particle.getDisplayColor(deltaTicks);

            if (particle.getAlpha() <= 0.0f) continue;
            int alpha = (int)(particle.getAlpha() * 255f);
            // Replaces the colour's top byte with the faded alpha; e.g. alpha 0.5 gives 127
            // (0x7F).
            int colorARGB = (alpha << 24) | (rgbColor & 0x00FFFFFF);

            float rotation = particle.getAnimationRotation(deltaTicks);
            boolean isCrit = particle.isCrit();
            // The crit glyph is drawn only when the current font defines more than 10 characters.
            boolean shouldRenderCriticalIndicator = (isCrit && FontManager.getCurrentFontInfo().charCount() > 10);
            float scale = baseScale * particle.getAnimationScale(deltaTicks);

            if(ModConfigSave.INSTANCE.scaleBasedOnDamage) {
                // Bigger hits get bigger text: 18 damage doubles the scale and 9 multiplies it by
                // 1.5.
                scale *= particle.getDamage()/18.0f + 1;
            }

            // Each digit's width is added with one separation, then one separation is taken back
            // so none trails the last digit. Example: three 6-pixel digits with separation 1 give
            // 3 * 7 - 1 = 20.
            int totalWidth = 0;
            for(char c : numericString.toCharArray()) {
                Component digit = Component.literal(String.valueOf(c))
                        .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)));
                totalWidth += textRenderer.width(digit) + separationAdjustment;
            }
            totalWidth -= separationAdjustment;

            if(shouldRenderCriticalIndicator) {
                Component crit = Component.literal("\uE001")
                        .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)));
                totalWidth += separationAdjustment + textRenderer.width(crit);
            }

            // Scale and rotation turn around the local point (0, -pivotY). For an 8-pixel font
            // pivotY is -4, so the number turns around y = 4, half the glyph height.
            float pivotX = totalWidth / 2.0f;
            float pivotY = charHeight / 2.0f - 8;

            context.pushMatrix();

            context.translate(x, y);
            context.translate(0, -pivotY);
            context.scale(scale, scale);

            if (rotation != 0) {
                context.rotate((float) Math.toRadians(rotation));
            }

            context.translate(0, pivotY);

            // Starting at -pivotX centres the string horizontally on the particle's x.
            int currentX = (int) Math.ceil(-pivotX);

            for (char c : numericString.toCharArray()) {
                Component digit = Component.literal(String.valueOf(c))
                        .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)).withColor(colorARGB));

                graphics.text(textRenderer, digit, currentX, 0, colorARGB, false);
                currentX += textRenderer.width(digit) + separationAdjustment;
            }

            if (shouldRenderCriticalIndicator) {
                Component crit = Component.literal("\uE001")
                        .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)).withColor(colorARGB));

                graphics.text(textRenderer, crit, (int) Math.ceil(currentX), 0, colorARGB, false);
            }

            context.popMatrix();
        }
    }

    /**
     * Drops every preview particle at once, alive or not.
     */
    public static void clearPreview() {
        previewParticles.clear();
    }

    /**
     * Draws one number at the current pose origin, using the same centring, damage scaling and
     * crit-glyph rules as renderPreview. Glyphs are queued into buffer with drawInBatch in
     * see-through display mode, so they only appear when the caller ends the batch.
     */
    private static void drawDamageNumber(PoseStack matrices, Font textRenderer, String numericString,
                                         boolean isCrit, int color, int alpha, float animationScale,
                                         float rotation, float damage, int separationAdjustment,
                                         Identifier currentFont, MultiBufferSource buffer) {

        matrices.pushPose();

        boolean shouldRenderCriticalIndicator = (isCrit && FontManager.getCurrentFontInfo().charCount() > 10);
        //NOTE: normalize the font's glyph height to 8 units.
        int charHeight = FontManager.getCurrentFontInfo().charHeight();
        // Normalizes glyph height to 8 units, then applies the particle's animation scale on top.
        float baseScale = (8.0f / charHeight) * ModConfigSave.INSTANCE.numberScale;
        float scale = baseScale * animationScale;

        if(ModConfigSave.INSTANCE.scaleBasedOnDamage) {
            scale *= damage/18.0f + 1;
        }

        // Width is summed in the same way as renderPreview, so the string and the crit glyph are
        // centred together.
        float totalWidth = 0;
        for (char c : numericString.toCharArray()) {
            Component digit = Component.literal(String.valueOf(c)).withStyle(style ->
                    style.withFont(new FontDescription.Resource(currentFont)));
            totalWidth += textRenderer.width(digit) + separationAdjustment;

        }
        totalWidth -= separationAdjustment;

        if (shouldRenderCriticalIndicator) {
            Component crit = Component.literal("\uE001")
                    .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)));
            totalWidth += separationAdjustment + textRenderer.width(crit);
        }

        float pivotX = totalWidth / 2.0f;
        float pivotY = charHeight / 2.0f - 8;

        // Rotation is around the Z axis, in the text's own plane, about the same (0, -pivotY)
        // point as the preview.
        matrices.translate(0, -pivotY, 0);
        matrices.scale(scale, scale, 1);

        if (rotation != 0) {
            matrices.mulPose(Axis.ZP.rotationDegrees(rotation));
        }

        matrices.translate(0, (pivotY), 0);

        //NOTE: pack alpha into the top byte of the colour.
        int rgb = color & 0x00FFFFFF;
        int colorWithAlpha = rgb | (alpha << 24);

        // Digits advance by their own measured width plus the separation, starting from the left
        // edge of the centred string.
        float currentX = -pivotX;

        for (char c : numericString.toCharArray()) {
            Component digit = Component.literal(String.valueOf(c))
                    .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)).withColor(color));

            textRenderer.drawInBatch(digit, currentX, 0, colorWithAlpha, false, matrices.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            currentX += textRenderer.width(digit) + separationAdjustment;
        }

        if (shouldRenderCriticalIndicator) {
            Component crit = Component.literal("\uE001")
                    .withStyle(style -> style.withFont(new FontDescription.Resource(currentFont)).withColor(color));

            textRenderer.drawInBatch(crit, currentX, 0, colorWithAlpha, false, matrices.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
        }

        // Pops the pose pushed at the start, leaving the caller's stack as it was.
        matrices.popPose();
    }
}
