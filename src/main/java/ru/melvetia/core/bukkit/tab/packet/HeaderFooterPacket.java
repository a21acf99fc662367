/*
 * Wraps one player list header/footer packet and writes its private header and footer fields by
 * reflection; the same packet object is reused for every send.
 */
package ru.melvetia.core.bukkit.tab.packet;

import java.lang.reflect.Field;

import lombok.SneakyThrows;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerListHeaderFooter;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class HeaderFooterPacket {
    private PacketPlayOutPlayerListHeaderFooter original = new PacketPlayOutPlayerListHeaderFooter();
    /**
     * Looked up once at class load; through SneakyThrows, a missing field makes class
     * initialization fail.
     */
    private static final Field HEADER;
    private static final Field FOOTER;

    static {
        HEADER = getField("a");
        FOOTER = getField("b");
    }

    public void setHeader(String[] header) {
        // Lines are joined with newlines into one text component, so {"", "A", ""} becomes "\nA\n"
        // and an empty array gives empty text.
        setField(HEADER, new ChatComponentText(String.join("\n", header)));
    }

    public void setFooter(String[] footer) {
        setField(FOOTER, new ChatComponentText(String.join("\n", footer)));
    }

    public void send(Player p) {
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(original);
    }

    @SneakyThrows
    private static Field getField(String name) {
        return PacketPlayOutPlayerListHeaderFooter.class.getDeclaredField(name);
    }

    @SneakyThrows
    private void setField(Field field, Object value) {
        // Access is opened only for the write and closed again afterwards.
        field.setAccessible(true);
        field.set(original, value);
        field.setAccessible(false);
    }
}
