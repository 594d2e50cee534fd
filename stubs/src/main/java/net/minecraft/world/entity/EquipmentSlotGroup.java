package net.minecraft.world.entity;

/** Stand-in for the game's equipment slot groups. */
public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND;

    public boolean test(EquipmentSlot slot) {
        return this == ANY || name().equals(slot.name());
    }
}
