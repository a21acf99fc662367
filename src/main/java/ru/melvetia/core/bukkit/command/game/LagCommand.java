/*
 * Sends the sender a block of server status lines: server name, uptime, ticks per second, loaded
 * chunks, online player count and entity totals. The figures are read from Bukkit and LagUtil when
 * the command runs, and nothing is stored or changed. No permission or cooldown annotation is on
 * this command.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.LagUtil;

public class LagCommand extends BukkitCommand<Player> {

    public LagCommand() {
        super("lag");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fИнформация о работе данного сервера:");
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fИмя сервера: §a%s", Bukkit.getServerName());
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fВремя работы: §a%s", LagUtil.getUptimeString());
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fTPS: §f%s", LagUtil.getOriginalTps());
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fЗагружено чанков: §a%s", LagUtil.getChunks());
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fИгроков онлайн: §a%s", Bukkit.getOnlinePlayers().size());
        // The two %d values are filled by getEntities and then getLivingEntities, in that order.
        ChatUtil.sendMessage(player, "&8[&bСервер&8] §fЖивых сущностей: §a%d§7/§e%d", LagUtil.getEntities(), LagUtil.getLivingEntities());
    }

}
