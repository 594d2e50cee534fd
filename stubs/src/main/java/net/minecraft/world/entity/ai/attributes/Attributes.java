package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Stand-in for the game's attributes. */
public class Attributes {
    public static final Holder<String> ATTACK_DAMAGE = new Holder<>("minecraft:attack_damage");
}
