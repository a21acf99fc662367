// Stand-in for CraftBukkit 1.12.2: a world of the stand-in server: its chunks and the entities in
// it (no blocks, no terrain).
package org.bukkit.craftbukkit.v1_12_R1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftParrot;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Parrot;
import org.bukkit.entity.Player;
import org.bukkit.util.Consumer;

public class CraftWorld implements World {

    private final CraftServer server;
    private final String name;
    private final UUID uid;
    private final Map<Long, CraftChunk> chunks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    /**
     * The 3x3 chunks around the spawn start loaded.
     */
    public CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                getChunkAt(x, z).load();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Location getSpawnLocation() {
        // The spawn is fixed at 0.5, 65, 0.5. CraftBukkit returns the world's stored spawn point,
        // which setSpawnLocation can change.
        return new Location(this, 0.5, 65, 0.5);
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        entities.forEach(entity -> {
            if (entity instanceof LivingEntity) living.add((LivingEntity) entity);
        });
        return living;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        entities.forEach(entity -> {
            if (entity instanceof Player) players.add((Player) entity);
        });
        return players;
    }

    @Override
    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(CraftChunk::isLoaded).toArray(Chunk[]::new);
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        // CraftBukkit loads or generates the chunk here. In this stub a chunk asked for the first
        // time stays unloaded until load() is called.
        return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xFFFFFFFFL), key -> new CraftChunk(this, x, z));
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        CraftChunk chunk = chunks.get(((long) x << 32) ^ (z & 0xFFFFFFFFL));
        return chunk != null && chunk.isLoaded();
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    /**
     * Only the entity kinds the stand-in knows can be spawned (parrots).
     */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<T> function) {
        CraftEntity entity;
        // Only Parrot and its subtypes can be spawned, and any other class throws. CraftBukkit
        // spawns most entity types and fires CreatureSpawnEvent, which can cancel the spawn.
        if (Parrot.class.isAssignableFrom(clazz)) {
            entity = new CraftParrot(server, location.clone());
        } else {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        T spawned = clazz.cast(entity);
        if (function != null) function.accept(spawned);
        addEntity(entity);
        return spawned;
    }

    /**
     * An entity enters the world (its chunk gets loaded).
     */
    public void addEntity(Entity entity) {
        entity.getLocation().getChunk().load();
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + "}";
    }
}
