package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stand-in for the client's level: the entities it holds age each client tick. */
public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();

    @Override
    public boolean isClientSide() {
        return true;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void tickEntities() {
        entities.forEach(Entity::tick);
    }
}
