package ru.melvetia.core.bukkit.protocollib.entity;

import com.google.common.collect.MapMaker;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.NonNull;

import net.minecraft.server.v1_12_R1.DataWatcher;
import net.minecraft.server.v1_12_R1.DataWatcherObject;
import net.minecraft.server.v1_12_R1.DataWatcherSerializer;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_12_R1.PacketPlayOutSpawnEntityLiving;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.util.function.ReflectionUtil;

/**
 * A living entity that exists only in its viewers' clients. Its packets go through each viewer's
 * connection, and a click on it (see FakeEntityListener) runs its click action.
 */
public class FakeBaseEntityLiving implements FakeEntityClickable {

    /**
     * Fake ids count down from the top of the int range, away from the server's own entity ids,
     * which count up from 0.
     */
    private static final AtomicInteger ENTITY_IDS = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * Fake entities by id, for the click listener; an entity nothing else references drops out.
     */
    private static final Map<Integer, FakeBaseEntityLiving> ENTITIES = new MapMaker().weakValues().makeMap();

    @Getter
    private final int entityId = nextEntityId();
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private final Set<Player> viewers = new ConcurrentSet<>();
    private Consumer<Player> clickAction;

    /**
     * The metadata values by index; each spawn sends all of them.
     */
    private final Map<Integer, DataWatcher.Item<?>> metadata = new ConcurrentSkipListMap<>();

    public FakeBaseEntityLiving(EntityType type, Location location) {
        this.type = type;
        this.location = location;
        ENTITIES.put(entityId, this);
    }

    public static int nextEntityId() {
        return ENTITY_IDS.getAndDecrement();
    }

    /**
     * Returns null when no fake entity has this id.
     */
    public static FakeBaseEntityLiving getEntity(int entityId) {
        return ENTITIES.get(entityId);
    }

    public static Collection<FakeBaseEntityLiving> getEntities() {
        return ENTITIES.values();
    }

    public void addViewers(Player... players) {
        for (Player player : players) {
            viewers.add(player);
            spawn(player);
        }
    }

    /**
     * Only players who were viewers get the destroy packet.
     */
    public void removeViewers(Player... players) {
        for (Player player : players) {
            if (viewers.remove(player)) {
                sendPacket(player, new PacketPlayOutEntityDestroy(entityId));
            }
        }
    }

    public void teleport(Location location) {
        this.location = location;

        PacketPlayOutEntityTeleport packet = new PacketPlayOutEntityTeleport();
        ReflectionUtil.setField(packet, "a", entityId);
        ReflectionUtil.setField(packet, "b", location.getX());
        ReflectionUtil.setField(packet, "c", location.getY());
        ReflectionUtil.setField(packet, "d", location.getZ());
        ReflectionUtil.setField(packet, "e", angle(location.getYaw()));
        ReflectionUtil.setField(packet, "f", angle(location.getPitch()));
        viewers.forEach(player -> sendPacket(player, packet));
    }

    /**
     * Sends the entity to the player at its current location, then all its metadata values. A
     * client that has it already replaces it.
     */
    public void spawn(Player player) {
        PacketPlayOutSpawnEntityLiving packet = new PacketPlayOutSpawnEntityLiving();
        ReflectionUtil.setField(packet, "a", entityId);
        ReflectionUtil.setField(packet, "b", uniqueId);
        ReflectionUtil.setField(packet, "c", (int) type.getTypeId());
        ReflectionUtil.setField(packet, "d", location.getX());
        ReflectionUtil.setField(packet, "e", location.getY());
        ReflectionUtil.setField(packet, "f", location.getZ());
        ReflectionUtil.setField(packet, "j", angle(location.getYaw()));
        ReflectionUtil.setField(packet, "k", angle(location.getPitch()));
        ReflectionUtil.setField(packet, "l", angle(location.getYaw()));
        // The values follow in their own packet, so the spawn carries an empty watcher.
        ReflectionUtil.setField(packet, "m", new DataWatcher(null));
        sendPacket(player, packet);

        if (!metadata.isEmpty()) {
            sendPacket(player, metadataPacket(new ArrayList<>(metadata.values())));
        }
    }

    @Override
    public void setClickAction(@NonNull Consumer<Player> action) {
        this.clickAction = action;
    }

    /**
     * Runs the click action for the player; without one a click does nothing.
     */
    public void click(Player player) {
        if (clickAction != null) {
            clickAction.accept(player);
        }
    }

    /**
     * Keeps the value at this metadata index and sends it to every viewer; later spawns send it
     * too.
     */
    protected <T> void broadcastDataWatcherObject(int index, DataWatcherSerializer<T> serializer, T value) {
        DataWatcher.Item<T> item = new DataWatcher.Item<>(new DataWatcherObject<>(index, serializer), value);
        metadata.put(index, item);

        PacketPlayOutEntityMetadata packet = metadataPacket(Collections.singletonList(item));
        viewers.forEach(player -> sendPacket(player, packet));
    }

    private PacketPlayOutEntityMetadata metadataPacket(List<DataWatcher.Item<?>> items) {
        PacketPlayOutEntityMetadata packet = new PacketPlayOutEntityMetadata();
        ReflectionUtil.setField(packet, "a", entityId);
        ReflectionUtil.setField(packet, "b", items);
        return packet;
    }

    /**
     * Degrees as the protocol's byte angle, 256 steps a turn.
     */
    private static byte angle(float degrees) {
        return (byte) (degrees * 256.0F / 360.0F);
    }

    /**
     * Sends the packet through the player's own connection, outside the server's entity tracking.
     */
    public static void sendPacket(Player player, Packet<?> packet) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
