/*
 * Registers the "close" command, which closes whatever inventory view the executing player has
 * open.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;

public class CloseCommand extends BukkitCommand<Player> {
    public CloseCommand() {
        super("close");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        player.closeInventory();
    }
}
