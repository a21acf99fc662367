package ru.melvetia.core.bukkit.banerboard;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.v1_12_R1.DataWatcher;
import net.minecraft.server.v1_12_R1.DataWatcherObject;
import net.minecraft.server.v1_12_R1.DataWatcherRegistry;
import net.minecraft.server.v1_12_R1.EnumDirection;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutMap;
import net.minecraft.server.v1_12_R1.PacketPlayOutSpawnEntity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseEntityLiving;
import ru.melvetia.core.bukkit.util.function.ReflectionUtil;

/**
 * One tile of a banner board: an item frame holding a map, both sent by packets only. The map
 * shows the tile's 128x128 part of the board's image.
 */
public class BoardFrameFragment {

    /**
     * Map ids count down from the top of the map id range, away from the world's own maps.
     */
    private static final AtomicInteger MAP_IDS = new AtomicInteger(Short.MAX_VALUE);

    private static final int ITEM_FRAME_TYPE = 71;

    private final int entityId = FakeBaseEntityLiving.nextEntityId();
    private final UUID uniqueId = UUID.randomUUID();
    private final int mapId = MAP_IDS.getAndDecrement();
    private final Location location;
    private final EnumDirection direction;
    private PacketPlayOutMap mapPacket;

    public BoardFrameFragment(Location location, EnumDirection direction) {
        this.location = location;
        this.direction = direction;
    }

    /**
     * Cuts this tile out of the palette bytes of the whole image, which is imageWidth pixels wide,
     * and keeps the map packet that carries it.
     */
    public void createMapPacket(byte[] palette, int row, int column, int imageWidth) {
        byte[] data = new byte[128 * 128];
        for (int y = 0; y < 128; y++) {
            System.arraycopy(palette, (row * 128 + y) * imageWidth + column * 128, data, y * 128, 128);
        }

        mapPacket = new PacketPlayOutMap(mapId, (byte) 0, false, Collections.emptyList(), data, 0, 0, 128, 128);
    }

    /**
     * Sends the item frame at the block, facing the board's direction, with the map in it, then the
     * map itself.
     */
    public void spawn(Player player) {
        PacketPlayOutSpawnEntity spawn = new PacketPlayOutSpawnEntity();
        ReflectionUtil.setField(spawn, "a", entityId);
        ReflectionUtil.setField(spawn, "b", uniqueId);
        ReflectionUtil.setField(spawn, "c", (double) location.getBlockX());
        ReflectionUtil.setField(spawn, "d", (double) location.getBlockY());
        ReflectionUtil.setField(spawn, "e", (double) location.getBlockZ());
        ReflectionUtil.setField(spawn, "k", ITEM_FRAME_TYPE);
        ReflectionUtil.setField(spawn, "l", facing());
        FakeBaseEntityLiving.sendPacket(player, spawn);

        // index 6 is the item in the frame: the filled map whose data value is the map id
        PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata();
        ReflectionUtil.setField(metadata, "a", entityId);
        ReflectionUtil.setField(metadata, "b", Collections.singletonList(new DataWatcher.Item<>(
                new DataWatcherObject<>(6, DataWatcherRegistry.f),
                CraftItemStack.asNMSCopy(new ItemStack(Material.MAP, 1, (short) mapId)))));
        FakeBaseEntityLiving.sendPacket(player, metadata);

        update(player);
    }

    public void destroy(Player player) {
        FakeBaseEntityLiving.sendPacket(player, new PacketPlayOutEntityDestroy(entityId));
    }

    /**
     * Sends the map packet made last by createMapPacket.
     */
    public void update(Player player) {
        FakeBaseEntityLiving.sendPacket(player, mapPacket);
    }

    /**
     * The item frame's facing as its spawn data: south 0, west 1, north 2, east 3.
     */
    private int facing() {
        switch (direction) {
            case SOUTH:
                return 0;
            case WEST:
                return 1;
            case NORTH:
                return 2;
            default:
                return 3;
        }
    }

}
