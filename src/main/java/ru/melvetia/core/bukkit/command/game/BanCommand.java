/*
 * Handles /ban <nickname> <duration> <evidence> <reason...>. It refuses a self-ban, refuses
 * targets in the ADMIN group, and refuses durations that are not positive or an empty reason. It
 * then loads the target's infractions and bans the target unless a ban is already in place. If the
 * target is online on this server, they are kicked at once.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.temporal.Temporal;
import ru.melvetia.core.bukkit.util.temporal.TemporalUtils;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

@CommandPermission(permission = "core.ban")
public class BanCommand extends BukkitCommand<CommandSender> {

    public BanCommand() {
        super("ban");
    }

    @Override
    protected void onExecute(CommandSender sender, String[] args) {
        // Four arguments are needed: nickname, duration, evidence, and at least one reason word.
        if (args.length < 4) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &c/ban <ник> <время> <док-ва> <причина> &7- &fзаблокировать игрока.");
            return;
        }

        // The comparison ignores case, so a different case of your own name still counts as
        // yourself.
        if (args[0].equalsIgnoreCase(sender.getName())) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fВы не можете заблокировать самого себя.");
            return;
        }

        if (User.getUser(args[0]).hasGroup(PermissionGroup.ADMIN)) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fВы не можете заблокировать данного пользователя.");
            return;
        }

        final Temporal time = TemporalUtils.parseTemporal(args[1]);
        // The parsed duration in milliseconds; zero or less is rejected below.
        final long millis = time.get(TimeUnit.MILLISECONDS);

        if (millis <= 0) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fУказано неверное время блокировки.");
            return;
        }

        final StringJoiner join = new StringJoiner(" ");

        // The reason is every word from index 3 on, so "/ban Foo 1d link spam bot" gives the
        // reason "spam bot".
        for (int i = 3; i < args.length; i++)
            join.add(args[i]);

        final String reason = join.toString();

        if (reason.isEmpty()) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fЗаблокировать игрока без причины нельзя.");
            return;
        }

        // The lookup and infraction load complete later. The kick below does not wait for them and
        // runs even when the player turns out to be banned already.
        Main.getInstance().getPlayerManager().getInfo(args[0])
                .thenAccept(proxyPlayer -> proxyPlayer.getInfractions().load().thenAccept(infractions -> {
                    if (infractions.isBanned()) {
                        ChatUtil.sendMessage(sender, "&8[&c!&8] &fЭтот игрок уже заблокирован.");
                        return;
                    }

                    // Argument order: target nickname, duration in ms, issuer name, reason,
                    // evidence.
                    infractions.banPlayer(args[0], millis, sender.getName(), reason, args[2]);
                }));

        Player target = Bukkit.getPlayer(args[0]);
        if (target != null)
            target.kickPlayer("Соединение потеряно!");
    }
}
