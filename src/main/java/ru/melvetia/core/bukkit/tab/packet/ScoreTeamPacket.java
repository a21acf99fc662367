/*
 * Wraps one scoreboard team packet and fills its ten private fields through setters backed by
 * reflection, resolving each Field once when the class loads. A caller sets the values it needs,
 * including a mode, then sends or broadcasts the packet. Fields it never sets keep what the
 * packet's own constructor gave them. TabPlayer uses it to build and remove the per-player teams
 * whose names order the tab list.
 */
package ru.melvetia.core.bukkit.tab.packet;

import java.lang.reflect.Field;
import java.util.List;

import lombok.SneakyThrows;

import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardTeam;
import net.minecraft.server.v1_12_R1.ScoreboardTeamBase;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ScoreTeamPacket {

    private PacketPlayOutScoreboardTeam original = new PacketPlayOutScoreboardTeam();

    /**
     * One Field per packet field, mapped from the single-letter names a to j; the setters differ
     * only in which handle they write.
     */
    private static final Field NAME;
    private static final Field DISPLAY_NAME;
    private static final Field PREFIX;
    private static final Field SUFFIX;
    private static final Field VISIBILITY;
    private static final Field COLLISION;
    private static final Field COLOR;
    private static final Field PLAYERS;
    private static final Field MODE;
    private static final Field OPTIONAL_DATA;

    static {
        NAME = getField("a");
        DISPLAY_NAME = getField("b");
        PREFIX = getField("c");
        SUFFIX = getField("d");
        VISIBILITY = getField("e");
        COLLISION = getField("f");
        COLOR = getField("g");
        PLAYERS = getField("h");
        MODE = getField("i");
        OPTIONAL_DATA = getField("j");
    }

    public void setName(String name) {
        setField(NAME, name);
    }

    public void setDisplayName(String displayName) {
        setField(DISPLAY_NAME, displayName);
    }

    public void setPrefix(String prefix) {
        setField(PREFIX, prefix);
    }

    public void setSuffix(String suffix) {
        setField(SUFFIX, suffix);
    }

    public void setVisibility(ScoreboardTeamBase.EnumNameTagVisibility visibility) {
        // Stores the enum's e member rather than the constant itself; setCollision does the same.
        setField(VISIBILITY, visibility.e);
    }

    public void setCollision(ScoreboardTeamBase.EnumTeamPush collision) {
        setField(COLLISION, collision.e);
    }

    public void setColor(int color) {
        setField(COLOR, color);
    }

    public void setPlayers(List<String> players) {
        setField(PLAYERS, players);
    }

    public void setOptionalData(int data) {
        setField(OPTIONAL_DATA, data);
    }

    /**
     * TabPlayer passes 0 when building a team and 1 when removing one.
     */
    public void setMode(int mode) {
        setField(MODE, mode);
    }

    /**
     * One packet object goes to every online player, so a field changed between broadcasts changes
     * what later receivers get.
     */
    public void broadcast() {
        Bukkit.getOnlinePlayers().forEach(this::send);
    }

    public void send(Player p) {
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(original);
    }

    @SneakyThrows
    private static Field getField(String name) {
        return PacketPlayOutScoreboardTeam.class.getDeclaredField(name);
    }

    @SneakyThrows
    private void setField(Field field, Object value) {
        // Access is opened only for the write and closed again afterwards.
        field.setAccessible(true);
        field.set(original, value);
        field.setAccessible(false);
    }
}
