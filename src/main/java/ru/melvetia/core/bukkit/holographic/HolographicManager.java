package ru.melvetia.core.bukkit.holographic;

import com.google.common.collect.MapMaker;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps the holograms made through ApiManager.createHologram, so a leaving player stops viewing
 * them all. A hologram nothing else references drops out.
 */
public class HolographicManager implements Listener {

    private final Set<ProtocolHolographic> holograms = Collections.newSetFromMap(new MapMaker().weakKeys().makeMap());

    public ProtocolHolographic createHologram(Location location) {
        ProtocolHolographic holographic = new ProtocolHolographic(location);
        holograms.add(holographic);
        return holographic;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        holograms.forEach(holographic -> holographic.removeViewers(e.getPlayer()));
    }

}
