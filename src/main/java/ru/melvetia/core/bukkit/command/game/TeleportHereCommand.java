/*
 * Pulls a named online player to the sender's current location and tells both of them; missing
 * arguments print usage, and an unknown name is reported back to the sender.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.tphere")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class TeleportHereCommand extends BukkitCommand<Player> {

    public TeleportHereCommand() {
        super("tpahere", "tphere", "s");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/tpahere <игрок>");
            return;
        }
        // Only the first argument is read and extra ones are ignored; getPlayer may match a
        // partial name.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fне в сети!", args[0]);
            return;
        }
        ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТелепортируем &a%s &fк вам..", target.getName());
        ChatUtil.sendMessage(target, "&8[&bКоманды&8] &fАдминистратор &c%s &fтелепортировал вас к себе.", player.getName());
        // The location is taken at the moment of the call, so the target lands where the sender
        // stands now.
        target.teleport(player.getLocation());
    }
}
