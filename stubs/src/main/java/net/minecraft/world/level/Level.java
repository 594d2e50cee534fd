package net.minecraft.world.level;

/** Stand-in for the game's level; a plain one is the server's. */
public class Level {
    public boolean isClientSide() {
        return false;
    }
}
