/*
 * Tracks the proxy's network-wide player count and moves players between servers. A lazily created
 * singleton polls the proxy with a "PlayerCount" request for "ALL" and stores the count from each
 * reply. sendToServer writes a "Connect" message for one player.
 */
package ru.melvetia.core.bukkit.util;

import java.util.concurrent.ThreadLocalRandom;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.CorePlugin;
import ru.melvetia.core.bukkit.Main;

public class BungeeUtil {

    private static final int LOBBY_COUNT = 2;
    private static BungeeUtil instance;

    /**
     * Stays 0 until the first "ALL" reply arrives.
     */
    private int online;

    private CorePlugin pl;
    public BungeeUtil(CorePlugin pl) {
        this.pl = pl;

        // Polls first after 1 tick, then every 40 ticks (2 seconds at 20 TPS), off the main
        // thread.
        Bukkit.getScheduler().runTaskTimerAsynchronously(pl, this::sendRequest, 1L, 40L);

        ApiManager.registerBungeeHandler("PlayerCount", (in, p) -> {
            // A reply carries a server name and then the count; only replies for "ALL" update
            // online.
            if(in.readUTF().equals("ALL"))
                online = in.readInt();
        });
    }

    @SneakyThrows
    public void sendRequest() {
        ApiManager.sendBungeeMessage("PlayerCount", out -> {
            out.writeUTF("ALL");
        });
    }

    public static int getOnline() {
        // The first call creates the instance, which starts polling, so the value read right then
        // is still 0.
        return getInstance().online;
    }

    public static void sendToServer(Player player, String serverName) {
        ApiManager.sendBungeeMessage("Connect", player, out -> {
            out.writeUTF(serverName);
        });
    }

    public static void sendToRandomLobby(Player player) {
        // With LOBBY_COUNT = 2 this picks "hub1" or "hub2".
        sendToServer(player, "hub" + (ThreadLocalRandom.current().nextInt(LOBBY_COUNT) + 1));
    }

    public static BungeeUtil getInstance() {
        return instance == null ? instance = new BungeeUtil(Main.getInstance()) : instance;
    }

    public CorePlugin getPl() {
        return this.pl;
    }
}
