/*
 * Keeps the set of registered banner boards and decides, on each scheduled run, which players
 * should have each board's fragments spawned. Boards are spawned for players within 60 blocks in
 * the same world, and destroyed for everyone else. The recipients set on each board marks who is
 * already showing it, which stops repeat spawns. Player events either clear that mark, so the next
 * run sends the board again, or resend the map data.
 */
package ru.melvetia.core.bukkit.banerboard;

import io.netty.util.internal.ConcurrentSet;

import java.util.Set;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

@Getter
public class BannerBoardManager extends BukkitRunnable implements Listener {
    private Set<BannerBoard> boards = new ConcurrentSet<>();

    public void register(BannerBoard board) {
        // The map packets are built before the board enters the set, so run never handles a board
        // that has no map data.
        board.updateMap();
        boards.add(board);
    }

    public void unregister(BannerBoard board) {
        // Destroys the board for everyone it was shown to before run can see it again.
        board.getRecipients().forEach(board::destroy);
        boards.remove(board);
    }

    @EventHandler
    public void quit(PlayerQuitEvent e) {
        // Dropping the player from recipients means the next run spawns the board again if the
        // player is back in range.
        getBoards().forEach(b -> b.getRecipients().remove(e.getPlayer()));
    }


    @EventHandler
    public void kick(PlayerKickEvent e) {
        getBoards().forEach(b -> b.getRecipients().remove(e.getPlayer()));
    }

    @EventHandler
    public void respawn(PlayerRespawnEvent e) {
        // After a respawn the player is removed, so the next run sends the fragments again.
        getBoards().forEach(b -> b.getRecipients().remove(e.getPlayer()));
    }

    @EventHandler
    public void join(PlayerJoinEvent e) {
        // Pushes the current map data of every board to the joining player.
        getBoards().forEach(board -> board.update(e.getPlayer()));
    }

    @Override
    public void run() {
        // Runs for every online player and every board, so the cost grows with both counts.
        Bukkit.getOnlinePlayers().forEach(player ->
                getBoards().forEach(board -> {
                    // a player in another world counts as out of range
                    if (player.getWorld() != board.getLocation().getWorld()
                            || player.getLocation().distance(board.getLocation()) > 60) {
                        // Location.distance throws for locations in different worlds, so the world
                        // check must come before it. Destroy is sent on every run while the player
                        // stays out of range.
                        board.destroy(player);
                        board.getRecipients().remove(player);

                    } else {
                        // Spawning happens only once each time the player enters range, because of
                        // the recipients check.
                        if (!board.getRecipients().contains(player)) {
                            board.spawn(player);
                            board.getRecipients().add(player);
                        }
                    }
                }));
    }
}
