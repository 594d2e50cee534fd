package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** Stand-in for the game's mob effects. */
public class MobEffects {
    public static final Holder<String> BLINDNESS = new Holder<>("minecraft:blindness");
}
