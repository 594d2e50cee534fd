package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for the game's living entity: synced health, effects, main hand and arm swing. */
public class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = new EntityDataAccessor<>();

    /** Ticks since the last swing; the host sets 0 on a swing, and -1 means never swung. */
    public int swingTime = -1;
    public final Set<Holder<String>> effects = new HashSet<>();
    public ItemStack mainHandItem = new ItemStack();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        defineData(DATA_HEALTH_ID, 20.0f);
    }

    public float getHealth() {
        return getData(DATA_HEALTH_ID);
    }

    /** The health that the server syncs to the client. */
    public void setHealth(float health) {
        syncData(DATA_HEALTH_ID, health);
    }

    /** Declared here as in the game, which reacts to health updates in this class. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
    }

    @Override
    public void tick() {
        super.tick();
        if (swingTime >= 0) {
            swingTime++;
        }
    }

    public boolean hasEffect(Holder<String> effect) {
        return effects.contains(effect);
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }
}
