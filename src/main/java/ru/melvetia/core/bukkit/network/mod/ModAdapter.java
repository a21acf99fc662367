/*
 * Links player sessions to the mod protocol. On join it records a ModUser, injects the Network
 * decoder for that player and sends server info. On quit it sends server info with add=false, then
 * removes the player from both network maps and the user map. Each send method wraps its arguments
 * in one packet and passes it to Network.send for a single player UUID. Server id and name stay
 * null until setServerInfo is called, and each ServerInfoPacket carries whatever they hold when it
 * is sent.
 */
package ru.melvetia.core.bukkit.network.mod;

import java.util.HashMap;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import ru.melvetia.core.bukkit.network.Network;
import ru.melvetia.core.bukkit.network.mod.board.BoardManager;
import ru.melvetia.core.bukkit.network.mod.script.ScriptContainer;
import ru.melvetia.core.bukkit.network.packet.JSScriptPacket;
import ru.melvetia.core.bukkit.network.packet.NotifyPacket;
import ru.melvetia.core.bukkit.network.packet.PlayerInfoPacket;
import ru.melvetia.core.bukkit.network.packet.ServerInfoPacket;

public class ModAdapter implements Listener {

    @Getter
    private final Network network;
    @Getter
    private HashMap<UUID, ModUser> users = new HashMap<>();
    @Getter
    private final BoardManager boards;

    @Getter
    private String serverId;
    @Getter
    private String serverName;

    /**
     * The plugin must be a JavaPlugin, or the cast for BoardManager throws ClassCastException.
     * Both this adapter and a new ScriptContainer are registered as listeners here.
     */
    public ModAdapter(Plugin plugin) {
        network = new Network(plugin.getLogger());
        boards = new BoardManager((JavaPlugin) plugin, this);
        Bukkit.getPluginManager().registerEvents(this, plugin);
        Bukkit.getPluginManager().registerEvents(new ScriptContainer(), plugin);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent e) {
        // The ModUser is stored before the decoder is injected, so a ModListPacket handled
        // afterwards finds it through getUser.
        users.put(e.getPlayer().getUniqueId(), new ModUser(e.getPlayer().getUniqueId()));
        network.injectDecoder(e.getPlayer().getUniqueId());
        sendServerInfo(e.getPlayer().getUniqueId(), true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent e) {
        // The remove notice is sent before the player's entries are dropped from the network maps
        // and the user map.
        sendServerInfo(e.getPlayer().getUniqueId(), false);
        network.getUsed().remove(e.getPlayer().getUniqueId());
        network.getConnections().remove(e.getPlayer().getUniqueId());
        users.remove(e.getPlayer().getUniqueId());
    }

    public void setServerInfo(String serverId, String serverName) {
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public void sendBalance(UUID id, double balance) {
        // The cast truncates toward zero, so a balance of 12.99 is sent as 12 coins and -0.5 as 0.
        network.send(new PlayerInfoPacket((int) balance), id);
    }

    public void sendJSScript(UUID id, String code, String name) {
        network.send(new JSScriptPacket(name, code), id);
    }

    public void sendServerInfo(UUID id, boolean add) {
        network.send(new ServerInfoPacket(add, serverName, serverId), id);
    }

    public void sendNotify(UUID id, String title, String[] msg, long duration, int rgb) {
        network.send(new NotifyPacket(title, msg, duration, rgb), id);
    }

    public ModUser getUser(UUID id) {
        return users.get(id);
    }

}
