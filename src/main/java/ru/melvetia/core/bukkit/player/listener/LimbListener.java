/*
 * Tracks when each player last changed position and, once a second, sends anyone idle for at least
 * the configured number of minutes to a named server with a chat notice. Join seeds the time,
 * movement refreshes it and quit drops it. The nested Limbo listener hides players from one
 * another on join and cancels block, interaction, movement, inventory, chat and command events,
 * sending the player to a random lobby on each.
 */
package ru.melvetia.core.bukkit.player.listener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.util.BungeeUtil;
import ru.melvetia.core.bukkit.util.ChatUtil;

public class LimbListener implements Listener {

    private final long expire;
    private final String server;
    /**
     * Player id to the time in milliseconds of their last position change.
     */
    private final Map<UUID, Long> cache = new ConcurrentHashMap<>();

    public LimbListener(int expire, String server) {
        // Minutes to milliseconds, for example 5 becomes 300000.
        this.expire = TimeUnit.MINUTES.toMillis(expire);
        this.server = server;
        // Checks every 20 ticks, after a 10-tick delay, on the main thread.
        Bukkit.getScheduler().runTaskTimer(Main.getInstance(), this::update, 10L, 20L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void join(PlayerJoinEvent e) {
        // Seeding on join starts the idle countdown for a player who never moves.
        cache.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void quit(PlayerQuitEvent e) {
        cache.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    private void move(PlayerMoveEvent e) {
        // Location.distance uses only coordinates, so turning the head alone does not reset the
        // idle time.
        if(e.getFrom().distance(e.getTo()) > 0) {
            cache.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
        }
    }

    // Sends players idle for longer than the expire time to the limbo server
    protected void update() {
        // Removing entries while iterating is permitted on ConcurrentHashMap. An idle player's
        // time is not reset, so the notice and transfer repeat each second until quit removes the
        // entry.
        cache.forEach((id, lastMove) -> {
            var pl = Bukkit.getPlayer(id);
            if(pl == null) {
                cache.remove(id);
            } else if (System.currentTimeMillis() - lastMove >= expire) {
                ChatUtil.sendMessage(pl, "&8[&c>_<&8] &fВы долго стояли АФК и мы решили отправить вас в лимб");
                BungeeUtil.sendToServer(pl, server);
            }
        });
    }

    public static class Limbo implements Listener {

        @EventHandler
        public void onJoin(PlayerJoinEvent e) {
            // Hides in both directions, so the joining player and every other online player cannot
            // see each other.
            Bukkit.getOnlinePlayers().forEach(p -> {
                if(p.equals(e.getPlayer())) return;
                p.hidePlayer(e.getPlayer());
                e.getPlayer().hidePlayer(p);
            });
        }

        @EventHandler
        public void onBlockBreak(BlockBreakEvent e) {
            // Each handler cancels the action and then sends the player to a random lobby.
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

        @EventHandler
        public void onBlockPlace(BlockPlaceEvent e) {
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

        @EventHandler
        public void onInteract(PlayerInteractEvent e) {
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

        @EventHandler
        public void onMove(PlayerMoveEvent e) {
            // Any move event, including a head turn, triggers the transfer.
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

        @EventHandler
        public void onInventoryOpen(InventoryOpenEvent e) {
            e.setCancelled(true);
            // InventoryOpenEvent gives a HumanEntity, so it is cast to Player for BungeeUtil.
            BungeeUtil.sendToRandomLobby((Player)e.getPlayer());
        }

        @EventHandler
        public void onChat(AsyncPlayerChatEvent e) {
            // This event can fire off the main thread.
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

        @EventHandler
        public void onCommand(PlayerCommandPreprocessEvent e) {
            e.setCancelled(true);
            BungeeUtil.sendToRandomLobby(e.getPlayer());
        }

    }
}
