// Stand-in for the Bukkit API 1.12.2: a world with its chunks and entities.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Consumer;

public interface World {

    String getName();

    UUID getUID();

    Location getSpawnLocation();

    List<Entity> getEntities();

    List<LivingEntity> getLivingEntities();

    List<Player> getPlayers();

    Chunk[] getLoadedChunks();

    Chunk getChunkAt(int x, int z);

    Chunk getChunkAt(Location location);

    boolean isChunkLoaded(int x, int z);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    /**
     * The function runs on the entity before it is added to the world.
     */
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<T> function);
}
