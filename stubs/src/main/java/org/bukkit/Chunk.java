// Stand-in for the Bukkit API 1.12.2: a 16x16 column of a world, loaded or not.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {

    int getX();

    int getZ();

    World getWorld();

    boolean isLoaded();

    boolean load();

    boolean unload();

    Entity[] getEntities();
}
