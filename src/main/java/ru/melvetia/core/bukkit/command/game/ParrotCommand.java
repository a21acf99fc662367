/*
 * Lets a player open the parrot menu, but only if their CorePlayer record, looked up by name, has
 * a non-empty parrots log; otherwise they get a chat notice instead.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.parrots.menu.ParrotMenu;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;

public class ParrotCommand extends BukkitCommand<Player> {

    public ParrotCommand() {
        super("parrots");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        CorePlayer corePlayer = CorePlayer.getCorePlayer(player.getName());
        if (corePlayer.getParrots_log().isEmpty()) {
            ChatUtil.sendMessage(player, "&8[&bСервер&8] &fУ вас нет попугаев.");
        } else {
            // A fresh ParrotMenu is built on each call.
            new ParrotMenu().openInventory(player);
        }
    }
}
