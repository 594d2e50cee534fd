package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the game's entity: type, level, place, age, synced values and movement state. */
public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Map<EntityDataAccessor<?>, Object> entityData = new HashMap<>();
    private double x;
    private double y;
    private double z;
    public int tickCount;
    /** The movement state the client learns from the server; the host sets it. */
    public boolean onGround = true, onClimbable, inWater, passenger, sprinting;
    public double fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getBbHeight() {
        // The type's fixed height, unlike the game, where the height follows the entity's current
        // pose and size.
        return type.getHeight();
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void tick() {
        tickCount++;
    }

    protected <T> void defineData(EntityDataAccessor<T> key, T value) {
        entityData.put(key, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> T getData(EntityDataAccessor<T> key) {
        return (T) entityData.get(key);
    }

    /** As the client does when the server syncs a value: it is stored, then the entity is told. */
    protected <T> void syncData(EntityDataAccessor<T> key, T value) {
        defineData(key, value);
        onSyncedDataUpdated(key);
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean onClimbable() {
        return onClimbable;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isPassenger() {
        // Returns the field the host sets, unlike the game, which tests whether the entity has a
        // vehicle.
        return passenger;
    }

    public boolean isSprinting() {
        return sprinting;
    }
}
