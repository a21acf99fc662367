package ru.melvetia.core.bukkit.holographic;

import io.netty.util.internal.ConcurrentSet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.protocollib.entity.impl.FakeArmorStand;

/**
 * A hologram of text lines, each an armor stand sent by packets to the viewers only. Line 0 is at
 * the location, and each further line sits LINE_SPACING lower.
 */
public class ProtocolHolographic {

    private static final double LINE_SPACING = 0.25;

    private final List<HolographicLine> lines = new CopyOnWriteArrayList<>();
    private final Set<Player> viewers = new ConcurrentSet<>();
    private Location location;

    public ProtocolHolographic(Location location) {
        this.location = location;
    }

    /**
     * The new line is shown to the present viewers at once.
     */
    public void addTextLine(String text) {
        HolographicLine line = new HolographicLine(new FakeArmorStand(lineLocation(lines.size())), text);
        lines.add(line);
        line.getFakeArmorStand().addViewers(viewers.toArray(new Player[0]));
    }

    public void setTextLine(int index, String text) {
        lines.get(index).setLineText(text);
    }

    public HolographicLine getHolographicLine(int index) {
        return lines.get(index);
    }

    public void teleport(Location location) {
        this.location = location;
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).getFakeArmorStand().teleport(lineLocation(i));
        }
    }

    /**
     * Sends every line again to every viewer, at its current place with its current text, e.g. for
     * a client that dropped the stands.
     */
    public void update() {
        lines.forEach(line -> viewers.forEach(line.getFakeArmorStand()::spawn));
    }

    public void addViewers(Player... players) {
        viewers.addAll(Arrays.asList(players));
        lines.forEach(line -> line.getFakeArmorStand().addViewers(players));
    }

    public void removeViewers(Player... players) {
        viewers.removeAll(Arrays.asList(players));
        lines.forEach(line -> line.getFakeArmorStand().removeViewers(players));
    }

    private Location lineLocation(int index) {
        return location.clone().add(0, -index * LINE_SPACING, 0);
    }

}
