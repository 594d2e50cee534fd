package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the client's own player; it keeps the overlay line it was sent. */
public class LocalPlayer extends Player {
    public Component overlayMessage;

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }
}
