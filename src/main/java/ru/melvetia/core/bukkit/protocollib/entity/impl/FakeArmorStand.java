package ru.melvetia.core.bukkit.protocollib.entity.impl;

import net.minecraft.server.v1_12_R1.DataWatcherRegistry;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseEntityLiving;

/**
 * An invisible armor stand without gravity that shows its custom name: one hologram line.
 */
public class FakeArmorStand extends FakeBaseEntityLiving {

    private static final byte SNEAKING = 0x02;
    private static final byte INVISIBLE = 0x20;

    /**
     * The entity flags, metadata index 0.
     */
    private byte flags = INVISIBLE;

    public FakeArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
        broadcastDataWatcherObject(0, DataWatcherRegistry.a, flags);
        // index 3: the custom name is shown, index 5: no gravity
        broadcastDataWatcherObject(3, DataWatcherRegistry.h, true);
        broadcastDataWatcherObject(5, DataWatcherRegistry.h, true);
    }

    public void setCustomName(String name) {
        broadcastDataWatcherObject(2, DataWatcherRegistry.d, name);
    }

    /**
     * A sneaking stand shows its name lower and dimmed, as a sneaking player's name is.
     */
    public synchronized void setSneaking(boolean sneaking) {
        flags = (byte) (sneaking ? flags | SNEAKING : flags & ~SNEAKING);
        broadcastDataWatcherObject(0, DataWatcherRegistry.a, flags);
    }

}
