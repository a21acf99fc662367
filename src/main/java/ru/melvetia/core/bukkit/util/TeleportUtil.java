/*
 * Performs a delayed teleport with a title shown first. A per-name cache entry, expiring 3 seconds
 * after it is written, blocks repeat requests and also works as the go-ahead flag. The scheduled
 * task teleports only if the entry is still present and the player has stayed within 2 blocks of
 * the starting spot.
 */
package ru.melvetia.core.bukkit.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportUtil implements Listener {


    /**
     * Keyed by player name; entries expire 3 seconds after writing, longer than the 35-tick
     * maximum delay (1.75 s at 20 TPS).
     */
    private final Cache<String, Location> onTeleport = CacheBuilder.newBuilder().expireAfterWrite(3, TimeUnit.SECONDS).build();

    private final Plugin plugin;
    public TeleportUtil(Plugin plugin) {
        this.plugin = plugin;

    }


    public void teleport(Player p, Location location, String topMessage, String lowerMessage) {
        teleport(p, location, topMessage, lowerMessage, -1);
    }
    public void teleport(Player p, Location location, String topMessage, String lowerMessage, int server) {
        // A request while one is pending is ignored; the entry stays after the teleport, so new
        // requests are blocked until it expires.
        if(onTeleport.asMap().containsKey(p.getName()))return;
        onTeleport.put(p.getName(), location);
        // The title fades in for 4 ticks, stays 36 and fades out over 4.
        p.sendTitle(topMessage, lowerMessage, 4, 36, 4);
        Location startLocation = p.getLocation();
        BukkitRunnable tp = new BukkitRunnable() {
            @Override
            public void run() {
                // If the entry was removed through getOnTeleport or has expired, the teleport is
                // skipped silently.
                if(!onTeleport.asMap().containsKey(p.getName())) {
                    return;
                }
                if(p.getLocation().distance(startLocation) >= 2) {
                    p.sendMessage(ChatColor.RED + "Телепортация отменена");
                    return;
                }

                p.teleport(location);
            }
        };
        // Waits 10 ticks if the player still has no-damage ticks, otherwise 35.
        tp.runTaskLater(plugin, p.getNoDamageTicks() > 0 ? 10L : 35L);
    }

    public Cache<String, Location> getOnTeleport() {
        return onTeleport;
    }
}
