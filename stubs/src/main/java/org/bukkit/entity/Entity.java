// Stand-in for the Bukkit API 1.12.2: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public interface Entity extends Metadatable {

    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    /**
     * A copy: changing it does not move the entity.
     */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    int getFireTicks();

    void setFireTicks(int ticks);

    boolean isSilent();

    void setSilent(boolean flag);

    /**
     * Takes the entity out of its world.
     */
    void remove();

    boolean isDead();

    boolean isValid();
}
