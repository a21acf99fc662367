// Stand-in for CraftBukkit 1.12.2: a chunk of a stand-in world (loaded or not; no blocks).
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class CraftChunk implements Chunk {

    private final CraftWorld world;
    private final int x;
    private final int z;
    private volatile boolean loaded;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean load() {
        loaded = true;
        return true;
    }

    @Override
    public boolean unload() {
        // This always succeeds, even with entities in the chunk. In CraftBukkit a listener can
        // refuse the unload by cancelling ChunkUnloadEvent.
        loaded = false;
        return true;
    }

    /**
     * The entities of the world that stand in this chunk.
     */
    @Override
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(entity -> entity.getLocation().getBlockX() >> 4 == x && entity.getLocation().getBlockZ() >> 4 == z)
                .toArray(Entity[]::new);
    }

    @Override
    public String toString() {
        return "CraftChunk{x=" + x + ", z=" + z + ", world=" + world.getName() + "}";
    }
}
