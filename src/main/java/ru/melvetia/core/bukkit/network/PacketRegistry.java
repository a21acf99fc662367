package ru.melvetia.core.bukkit.network;

import java.util.HashMap;
import java.util.Map;

import ru.melvetia.core.bukkit.network.packet.Packet;

/**
 * Maps each mod packet class to the id of its {@link Packet.Info} annotation, both ways.
 */
public class PacketRegistry {

    private final Map<Integer, Class<? extends Packet>> classes = new HashMap<>();
    private final Map<Class<?>, Integer> ids = new HashMap<>();

    public void register(Class<? extends Packet> clazz) {
        int id = clazz.getAnnotation(Packet.Info.class).id();
        classes.put(id, clazz);
        ids.put(clazz, id);
    }

    /**
     * Returns null for an id with no registered class.
     */
    public Class<? extends Packet> classById(int id) {
        return classes.get(id);
    }

    /**
     * Returns -1 for a class that is not registered.
     */
    public int idByClass(Class<?> clazz) {
        return ids.getOrDefault(clazz, -1);
    }

}
