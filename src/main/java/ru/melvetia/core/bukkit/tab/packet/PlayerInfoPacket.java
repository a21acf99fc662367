/*
 * Builds a player info packet by writing its private action and entry-list fields through
 * reflection. The same packet object is sent to one player or to every online player.
 * createUnsafeDataInfo produces the entries by allocating the nested PlayerInfoData class, which
 * is loaded by name, and filling its latency, game mode, profile and display name fields directly.
 */
package ru.melvetia.core.bukkit.tab.packet;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.List;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import net.minecraft.server.v1_12_R1.EnumGamemode;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.util.JavaInternals;
import ru.melvetia.core.bukkit.util.function.ReflectionUtil;

public class PlayerInfoPacket {
    private PacketPlayOutPlayerInfo original = new PacketPlayOutPlayerInfo();

    private static final Field ACTION;
    private static final Field DATA;
    /**
     * If the class cannot be loaded, this stays null; the exception is only printed and class
     * initialization goes on.
     */
    private static Class<?> DATA_TYPE;

    static {
        ACTION = getField("a");
        DATA = getField("b");
        try {
            DATA_TYPE = Class.forName("net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo$PlayerInfoData");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setAction(PacketPlayOutPlayerInfo.EnumPlayerInfoAction action) {
        setField(ACTION, action);
    }

    /**
     * Entries come from createUnsafeDataInfo as plain Objects, hence the wildcard list type.
     */
    public void setData(List<?> data) {
        setField(DATA, data);
    }

    /**
     * Sends the same packet object to each online player in turn.
     */
    public void broadcast() {
        Bukkit.getOnlinePlayers().forEach(this::send);
    }

    public void send(Player p) {
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(original);
    }

    @SneakyThrows
    private static Field getField(String name) {
        return PacketPlayOutPlayerInfo.class.getDeclaredField(name);
    }

    @SneakyThrows
    private void setField(Field field, Object value) {
        field.setAccessible(true);
        field.set(original, value);
    }

    // Creates a PlayerInfoData without running its constructor and fills its fields by reflection
    public static Object createUnsafeDataInfo(GameProfile profile, int latency, EnumGamemode gamemode, @Nullable IChatBaseComponent displayName) {
        Object info = JavaInternals.allocateInstance(DATA_TYPE);

        // Fields are set by their declared names: b gets the latency, c the game mode, d the
        // profile and e the display name, which may be null.
        ReflectionUtil.setField(info, "b", latency);
        ReflectionUtil.setField(info, "c", gamemode);
        ReflectionUtil.setField(info, "d", profile);
        ReflectionUtil.setField(info, "e", displayName);

        return info;
    }
}
