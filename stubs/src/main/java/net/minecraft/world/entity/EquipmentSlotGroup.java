package net.minecraft.world.entity;

/** Stand-in for the game's equipment slot groups, one for each slot. */
public enum EquipmentSlotGroup {
    MAINHAND, OFFHAND;

    public boolean test(EquipmentSlot slot) {
        return name().equals(slot.name());
    }
}
