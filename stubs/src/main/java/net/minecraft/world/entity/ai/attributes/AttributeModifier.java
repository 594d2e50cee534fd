package net.minecraft.world.entity.ai.attributes;

/** Stand-in for the game's attribute modifier. */
public record AttributeModifier(double amount, Operation operation) {
    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
    }
}
