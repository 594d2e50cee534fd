package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's entity types: a registry key and a height. */
public class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>("zombie", 1.95f);
    public static final EntityType<LivingEntity> PIG = new EntityType<>("pig", 0.9f);
    public static final EntityType<LivingEntity> PLAYER = new EntityType<>("player", 1.8f);

    private final Identifier key;
    /**
     * Only height is kept; the game's type also holds a width.
     */
    private final float height;

    private EntityType(String name, float height) {
        this.key = Identifier.withDefaultNamespace(name);
        this.height = height;
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.key;
    }

    public float getHeight() {
        return height;
    }
}
