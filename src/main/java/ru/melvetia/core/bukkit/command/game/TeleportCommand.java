/*
 * Teleports players by name. With one argument the sender goes to the target, with two the first
 * named player is moved to the second, and any other count prints usage. Unknown names end the
 * command without a message.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.tp")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class TeleportCommand extends BukkitCommand<Player> {

    public TeleportCommand() {
        super("tp", "teleport");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/tp <игрок>");
            return;
        }
        if (args.length == 1) {
            // Bukkit.getPlayer can also match a partial name, unlike getPlayerExact.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                return;
            }

            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТелепортируем вас к &a%s&f..", target.getName());
            player.teleport(target);
        } else if (args.length == 2) {
            Player victim = Bukkit.getPlayer(args[0]);
            Player target = Bukkit.getPlayer(args[1]);
            if (victim == null) {
                return;
            }
            if (target == null) {
                return;
            }
            // The sender gets a confirmation only when moving someone else; when they name
            // themselves first, only the victim notice below reaches them.
            if (player != victim)
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТелепортируем &a%s &fк &a%s&f..", victim.getName(), target.getName());
            ChatUtil.sendMessage(victim, "&8[&bКоманды&8] &fАдминистратор &c%s &fтелепортировал вас к &c%s&f.", player.getName(), target.getName());
            // Example: /tp A B moves A to B's current position, and A is told which administrator
            // did it.
            victim.teleport(target);
        } else {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/tp <игрок>");
        }
    }
}
