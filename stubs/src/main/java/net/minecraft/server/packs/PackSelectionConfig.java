package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** Stand-in for the game's pack selection rules. */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {}
