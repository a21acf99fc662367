/*
 * Lets a player open another online player's inventory by name, with a usage hint when no name is
 * given.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.invsee")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class PlayerInventoryCommand extends BukkitCommand<Player> {

    public PlayerInventoryCommand() {
        super("invsee", "inventory", "inv", "playerinventory");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/invsee <игрок>");
            return;
        }

        // getPlayerExact needs the full name rather than a prefix, and any arguments after the
        // first are ignored.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            // An offline or unknown name ends the command without any message.
            return;
        }

        player.openInventory(target.getInventory());
    }
}
