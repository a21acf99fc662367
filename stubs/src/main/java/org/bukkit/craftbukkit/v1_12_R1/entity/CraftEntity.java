// Stand-in for CraftBukkit 1.12.2: an entity of the stand-in server (id, position, metadata).
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public abstract class CraftEntity implements Entity {

    private static final AtomicInteger ENTITY_COUNT = new AtomicInteger(1);

    protected final CraftServer server;
    private final int entityId = ENTITY_COUNT.getAndIncrement();
    private final UUID uniqueId;
    protected volatile Location location;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();
    private int fireTicks;
    private boolean silent;
    private volatile boolean dead;

    protected CraftEntity(CraftServer server, UUID uniqueId, Location location) {
        this.server = server;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    /**
     * The server-internal entity behind this one.
     */
    public abstract net.minecraft.server.v1_12_R1.Entity getHandle();

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Moves the entity, from one world's entity list to the other's when the world changes.
     */
    @Override
    public boolean teleport(Location destination) {
        // A dead entity still moves and true comes back. CraftBukkit returns false for a dead
        // entity or one carrying passengers.
        World from = getWorld();
        location = destination.clone();
        if (from != destination.getWorld()) {
            ((CraftWorld) from).removeEntity(this);
        }
        if (!dead) {
            ((CraftWorld) destination.getWorld()).addEntity(this);
        }
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        this.fireTicks = ticks;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public void setSilent(boolean flag) {
        this.silent = flag;
    }

    @Override
    public void remove() {
        dead = true;
        ((CraftWorld) getWorld()).removeEntity(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead && getWorld().getEntities().contains(this);
    }

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        // Metadata is kept on this wrapper object. CraftBukkit stores it in the server's
        // EntityMetadataStore, keyed by the entity's UUID.
        List<MetadataValue> values = metadata.computeIfAbsent(metadataKey, key -> new CopyOnWriteArrayList<>());
        values.removeIf(value -> value.getOwningPlugin().equals(newMetadataValue.getOwningPlugin()));
        values.add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return new ArrayList<>(metadata.getOrDefault(metadataKey, List.of()));
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return !metadata.getOrDefault(metadataKey, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String metadataKey, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(metadataKey);
        if (values != null) values.removeIf(value -> value.getOwningPlugin().equals(owningPlugin));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + entityId + "}";
    }
}
