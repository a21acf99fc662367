package ru.melvetia.core.bukkit.protocollib.entity;

import net.minecraft.server.v1_12_R1.DataWatcherRegistry;
import net.minecraft.server.v1_12_R1.DataWatcherSerializer;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

/**
 * A fake mob; subclasses send their own metadata values, e.g. a slime's size as an int.
 */
public class FakeBaseMob extends FakeBaseEntityLiving {

    protected static final DataWatcherSerializer<Integer> INT_SERIALIZER = DataWatcherRegistry.b;

    public FakeBaseMob(EntityType type, Location location) {
        super(type, location);
    }

}
