/*
 * Mutes a player's chat for a parsed duration, recording the evidence and the reason. The
 * synchronous checks come first: argument count, self-targeting, an admin target, a positive
 * duration and a non-empty reason. Only after all of them pass does it fetch the player's
 * infractions and apply the mute.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.temporal.Temporal;
import ru.melvetia.core.bukkit.util.temporal.TemporalUtils;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

@CommandPermission(permission = "core.mute")
public class MuteCommand extends BukkitCommand<CommandSender> {

    public MuteCommand() {
        super("mute");
    }

    @Override
    protected void onExecute(CommandSender sender, String[] args) {
        // Four arguments are the minimum: target, duration, evidence, and at least one reason
        // word.
        if (args.length < 4) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &c/mute <игрок> <время> <док-ва> <причина> &7- &fзамутить игрока.");
            return;
        }

        // The self-check compares the typed name with the sender's name case-insensitively.
        if (args[0].equalsIgnoreCase(sender.getName())) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fВы не можете заблокировать чат самому себе.");
            return;
        }

        if (User.getUser(args[0]).hasGroup(PermissionGroup.ADMIN)) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fВы не можете заблокировать данного пользователя.");
            return;
        }
        Temporal time = TemporalUtils.parseTemporal(args[1]);
        // The parsed duration is converted to milliseconds; zero or a negative value is rejected.
        long millis = time.get(TimeUnit.MILLISECONDS);
        if (millis <= 0) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fУказано неверное время блокировки.");
            return;
        }

        StringJoiner join = new StringJoiner(" ");
        // Everything from index 3 onward forms the reason, so "/mute Steve <time> proof spam in
        // chat" stores "spam in chat" as the reason and "proof" as the evidence.
        for (int i = 3; i < args.length; i++) {
            join.add(args[i]);
        }
        String reason = join.toString();

        // Because at least one token is always joined, the reason can be empty only when every
        // joined token is itself an empty string.
        if (reason.isEmpty()) {
            ChatUtil.sendMessage(sender, "&8[&c!&8] &fПричина не может быть пустой.");
            return;
        }

        // The lookup and the mute finish asynchronously, so the already-muted check and the
        // success message happen later.
        Main.getInstance().getPlayerManager().getInfo(args[0]).thenAccept(proxyPlayer -> proxyPlayer.getInfractions().load().thenAccept(infractions -> {
            if (infractions.isMuted()) {
                ChatUtil.sendMessage(sender, "&8[&c!&8] &fЧат этого игрока уже заблокирован.");
                return;
            }

            // The argument order is duration, issuer name, reason, then evidence (args[2]), which
            // differs from the order typed in the command.
            infractions.mutePlayer(millis, sender.getName(), reason, args[2]);

            Main.getInstance().getPlayerManager().get(infractions.getName()).getInfractions().getMuteInfo();
            // The confirmation uses the name held by the infractions record rather than the name
            // as the sender typed it.
            ChatUtil.sendMessage(sender, "§8[§a!§8] §fВы успешно заблокировали чат игроку §c" + infractions.getName());
        }));
    }
}
