/*
 * Pre-login runs off the main thread and waits on the database. It refuses banned names and stores
 * a PermissionManager under the exact name. The join handler takes that manager out and applies
 * it, so a join expects pre-login to have stored one for the same name. Quit unloads the player's
 * CorePlayer and permission state. Chat reloads the player's infractions on each message.
 */
package ru.melvetia.core.bukkit.player.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.punishments.Infractions;
import ru.melvetia.core.bukkit.punishments.Punishment;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.ApiManager;
import ru.melvetia.core.global.group.PermissionManager;
import ru.melvetia.core.global.group.player.User;

/**
 * Loads a player's data before the join and drops it on quit, keeps banned names out and muted
 * players out of the chat.
 */
public class PlayerListener implements Listener {

    /**
     * Permission managers loaded before the join, applied once the player is in.
     */
    private final Map<String, PermissionManager> permissionManagers = new ConcurrentHashMap<>();

    /**
     * Runs off the main thread and may wait: a banned name is refused with the ban's text,
     * otherwise the player's User, CorePlayer and permissions are read afresh and waited for.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        String name = event.getName();
        // getInfo reads the punishments afresh and replaces the kept record, so later get calls in
        // the chat handler find this one. The join blocks this login thread until the read ends.
        Infractions infractions = Main.getInstance().getPlayerManager().getInfo(name).join().getInfractions();
        if (infractions.isBanned()) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, banMessage(infractions.getBanInfo()));
            return;
        }

        // These objects are not kept here. The two awaitQueued calls below hold the login until
        // the Core and DonateBalance handlers have worked through their queued tasks.
        new User(name);
        new CorePlayer(name);
        permissionManagers.put(name, new PermissionManager(name));
        ApiManager.getExecuteHandler("Core").awaitQueued();
        ApiManager.getExecuteHandler("DonateBalance").awaitQueued();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Removing the entry keeps the map limited to players between pre-login and join. remove
        // gives null when pre-login stored nothing under this name.
        permissionManagers.remove(player.getName()).loadPermissions(player);

        CorePlayer corePlayer = CorePlayer.getCorePlayer(player.getName());
        corePlayer.updateParrots();
        corePlayer.send(player.getName(), corePlayer.getBalance());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        String name = event.getPlayer().getName();
        // Quit drops both the CorePlayer data and the permission state of the name, so the next
        // login loads them again.
        CorePlayer.getCorePlayer(name).unload();
        PermissionManager.deinitPlayer(name);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Each message reloads the infractions and waits on the chat thread, so a mute given after
        // login counts at once.
        Infractions infractions = Main.getInstance().getPlayerManager().get(player.getName()).getInfractions().load().join();
        if (infractions.isMuted()) {
            event.setCancelled(true);
            ChatUtil.sendMessage(player, "&8[&bПрокси&8] &cВаш чат заблокирован до &e%s МСК&c по причине &e%s&c.",
                    infractions.getMuteInfo().getEndTimeFormatted(), infractions.getMuteInfo().getReason());
        }
    }

    /**
     * The lines are joined with newlines for the kick screen. getData is the start time as text.
     */
    private static String banMessage(Punishment ban) {
        return ChatUtil.color(String.join("\n",
                "&fВаш аккаунт заблокирован!",
                "",
                "&8> &fВас забанил: &c" + ban.getEnforcer(),
                "&8> &fПричина: &c" + ban.getReason(),
                "&8> &fБлокировка продлится до: &c" + ban.getEndTimeFormatted() + " МСК",
                "&8> &fБлокировка началась от: &c" + ban.getData()));
    }
}
