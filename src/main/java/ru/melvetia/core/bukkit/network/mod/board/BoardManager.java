/*
 * Holds the registered boards by id and mirrors them to clients. Registering or removing a board
 * broadcasts an add or remove packet to every online player. A joining player gets an add packet
 * for each board already held. The send methods target one player and read the board from the map
 * at send time, and the bc methods run them for each online player.
 */
package ru.melvetia.core.bukkit.network.mod.board;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.melvetia.core.bukkit.network.mod.ModAdapter;
import ru.melvetia.core.bukkit.network.packet.BoardAddPacket;
import ru.melvetia.core.bukkit.network.packet.BoardRemovePacket;
import ru.melvetia.core.bukkit.network.packet.BoardUpdatePacket;

public class BoardManager implements Listener {

    private final Map<UUID, Board> boards = new HashMap<>();

    private final ModAdapter modAdapter;

    public BoardManager(JavaPlugin pl, ModAdapter modAdapter) {
        this.modAdapter = modAdapter;
        Bukkit.getPluginManager().registerEvents(this, pl);
    }

    /**
     * Registering the same board again overwrites its entry and broadcasts the add packet again.
     */
    public UUID register(Board board) {
        UUID id = board.getId();
        boards.put(id, board);
        bcAdd(id);
        return id;
    }

    /**
     * An id that is not in the map still causes a remove packet to be broadcast.
     */
    public void remove(UUID id) {
        boards.remove(id);
        bcRemove(id);
    }

    @EventHandler
    public void on(PlayerJoinEvent e) {
        // Each board already registered reaches the joining player as its own add packet.
        boards.keySet().forEach((board) -> sendAdd(e.getPlayer().getUniqueId(), board));
    }

    public void sendAdd(UUID client, UUID board) {
        // For an id that is not in the map, the packet carries a null board.
        modAdapter.getNetwork().send(new BoardAddPacket(board, boards.get(board)), client);
    }

    public void sendUpdate(UUID client, UUID board) {
        modAdapter.getNetwork().send(new BoardUpdatePacket(board, boards.get(board).getContents()), client);
    }

    public void sendRemove(UUID client, UUID board) {
        modAdapter.getNetwork().send(new BoardRemovePacket(board), client);
    }


    public void bcAdd(UUID board) {
        Bukkit.getOnlinePlayers().stream().map(OfflinePlayer::getUniqueId).forEach(id -> sendAdd(id, board));
    }

    public void bcUpdate(UUID board) {
        Bukkit.getOnlinePlayers().stream().map(OfflinePlayer::getUniqueId).forEach(id -> sendUpdate(id, board));
    }

    public void bcRemove(UUID board) {
        Bukkit.getOnlinePlayers().stream().map(OfflinePlayer::getUniqueId).forEach(id -> sendRemove(id, board));
    }

}
