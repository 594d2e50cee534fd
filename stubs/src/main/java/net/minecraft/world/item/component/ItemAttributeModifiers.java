package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** Stand-in for the game's item attribute modifiers component. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /**
     * Attributes here are string holders, not the game's attribute holders.
     */
    public record Entry(Holder<String> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}
}
