/*
 * Keeps one floating name tag per player, a single-line hologram placed 1.8 blocks below the eyes,
 * and makes every other online player see it. Join creates the tag. Move, teleport and
 * world-change events reposition it on an async task. Spectator mode hides the tag, and leaving
 * spectator spawns a new one. The static holographicCache is the only link between the handlers,
 * so a tag must be spawned before the positioning handlers run, because getProtocolHolographic
 * returns null for a player with no entry.
 */
package ru.melvetia.core.bukkit.tab.tag;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.holographic.ProtocolHolographic;
import ru.melvetia.core.bukkit.tab.TabViewBuilder;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.util.AsyncUtil;

/**
 * Keys are Player objects; removeHologram only strips viewers, so an entry stays here until
 * spawnHologram overwrites it for the same player or the player quits.
 */
public class TagManager implements Listener {
    /**
     * Static and concurrent because the async tasks started by the handlers read and iterate it
     * off the event thread.
     */
    public static ConcurrentHashMap<Player, ProtocolHolographic> holographicCache = new ConcurrentHashMap<>();
    /**
     * Built with builder defaults; tag() turns a player into the text of the tag's first line,
     * used both at spawn and by update.
     */
    public static TabViewBuilder.TabView tabView = TabViewBuilder.builder().build();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        spawnHologram(p);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        removeHologram(p);
        holographicCache.remove(p);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // The event comes before the player is moved, so the tag goes where the move ends.
        Location to = e.getTo().clone().add(0, p.getEyeHeight() - 1.8, 0);
        // The target is computed on the event thread, while the game-mode check and the teleport
        // run later on the async task.
        AsyncUtil.submitAsync(() -> {
            if (p.getGameMode() == GameMode.SPECTATOR) {
                removeHologram(p);

                return;
            }

            // Only moves the hologram; unlike onTeleport and onWorldChange, no update() follows.
            getProtocolHolographic(p).teleport(to);
        });
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        Player p = e.getPlayer();
        Location to = e.getTo().clone().add(0, p.getEyeHeight() - 1.8, 0);
        AsyncUtil.submitAsync(() -> {
            if (p.getGameMode() == GameMode.SPECTATOR) {
                removeHologram(p);

                return;
            }

            getProtocolHolographic(p).teleport(to);
            // update() after the teleport pushes the new position to viewers.
            getProtocolHolographic(p).update();
        });
    }

    @EventHandler
    public void onSneaking(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        // The event fires before the toggle takes effect, so this is the old flag and !state is
        // the state being entered.
        boolean state = e.getPlayer().isSneaking();
        if (p.getGameMode() == GameMode.SPECTATOR) return;

        // Only the first line's armor stand is set sneaking.
        getProtocolHolographic(p).getHolographicLine(0).getFakeArmorStand().setSneaking(!state);
    }

    @EventHandler
    public void onChangeGamemode(PlayerGameModeChangeEvent e) {
        Player p = e.getPlayer();
        // The event fires before the change, so p.getGameMode() is still the old mode; leaving
        // spectator spawns a fresh tag that replaces the cache entry.
        if (e.getNewGameMode() == GameMode.SPECTATOR) {
            removeHologram(p);
        } else if (p.getGameMode() == GameMode.SPECTATOR) {
            spawnHologram(p);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        // Re-adds the respawned player as a viewer of every other cached tag, matched by name so
        // the player's own tag is excluded; unlike spawnHologram there is no isOnline filter.
        AsyncUtil.submitAsync(() -> holographicCache.entrySet()
                .stream()
                .filter(entry -> !p.getName().equals(entry.getKey().getName()))
                .forEach(entry -> entry.getValue().addViewers(p)));
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
        AsyncUtil.submitAsync(() -> {
            if (p.getGameMode() == GameMode.SPECTATOR) {
                removeHologram(p);

                return;
            }

            // Uses the player's current eye location rather than an event target, with the same
            // -1.8 offset as spawnHologram.
            getProtocolHolographic(p).teleport(p.getEyeLocation().add(0, -1.8, 0));
            getProtocolHolographic(p).update();
        });
    }

    public void spawnHologram(Player player) {
        ProtocolHolographic protocolHolographic = ApiManager.createHologram(player.getEyeLocation().add(0, -1.8, 0));
        protocolHolographic.addTextLine(tabView.tag().apply(player));

        // Stored before the async task so later events find it; any previous entry for the same
        // player object is replaced.
        holographicCache.put(player, protocolHolographic);

        AsyncUtil.submitAsync(() -> {
            // First the new player is added as a viewer of other online players' tags, then every
            // other online player becomes a viewer of the new one; names are compared, so nobody
            // sees their own tag.
            holographicCache.entrySet()
                    .stream()
                    .filter(entry -> !player.getName().equals(entry.getKey().getName()) && entry.getKey().isOnline())
                    .forEach(entry -> entry.getValue().addViewers(player));

            Bukkit.getOnlinePlayers()
                    .stream()
                    .filter(p -> !p.getName().equals(player.getName()))
                    .forEach(protocolHolographic::addViewers);
        });
    }

    public void removeHologram(Player player) {
        // Does nothing for players with no entry; otherwise hides the tag from all online players
        // but keeps the cache entry.
        if (holographicCache.containsKey(player)) {
            Bukkit.getOnlinePlayers().forEach(getProtocolHolographic(player)::removeViewers);
            getProtocolHolographic(player).update();
        }
    }

    public static void update(Player player) {
        if (holographicCache.containsKey(player) && !ChatUtil.color(holographicCache.get(player).getHolographicLine(0).getLineText()).equals(tabView.tag().apply(player))) {
            holographicCache.get(player).setTextLine(0, tabView.tag().apply(player));
        }
    }

    public ProtocolHolographic getProtocolHolographic(Player player) {
        // Returns null for a player with no cache entry.
        return holographicCache.get(player);
    }
}
