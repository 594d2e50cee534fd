package net.minecraft.core.component;

import net.minecraft.world.item.component.ItemAttributeModifiers;

/** Stand-in for the game's item components; for tools and weapons the stand-in keeps only their presence. */
public class DataComponents {
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>();
    public static final DataComponentType<Boolean> WEAPON = new DataComponentType<>();
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>();
}
