package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for the game's player. */
public class Player extends LivingEntity {
    /**
     * Takes no game profile, unlike the game.
     */
    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }
}
