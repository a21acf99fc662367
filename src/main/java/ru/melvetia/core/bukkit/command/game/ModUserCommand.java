/*
 * Handles the moduser/mu command, which reports the mods recorded for an online player. Checks run
 * in a fixed order: permission, argument count, online player, the network's usage flag, then the
 * mod adapter's user record. Each failed check ends the command, and every one but the permission
 * check sends a message first. On success, all mod names are joined into one multi-line chat
 * message.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.network.mod.ModUser;
import ru.melvetia.core.bukkit.util.ChatUtil;

public class ModUserCommand extends BukkitCommand<CommandSender> {


    public ModUserCommand() {
        super("moduser", "mu");
    }

    @Override
    protected void onExecute(CommandSender commandSender, String[] args) {
        // A sender without the permission gets no reply at all; the command just ends.
        if (!commandSender.hasPermission("core.moduser")) return;

        if (args.length < 1) {
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fИспользуйте: &c/moduser <Игрок>");
            return;
        }

        Player player = Bukkit.getPlayer(args[0]);

        if (player == null) {
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fИгрок &c" + args[0] + "&f оффлайн");
            return;
        }

        // Passing this usage check does not guarantee a ModUser record, so the lookup below still
        // needs its own null check.
        if (!Main.getInstance().getModAdapter().getNetwork().isUse(player.getUniqueId())) {
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fИгрок &c" + args[0] + "&f не использует мод");
            return;
        }

        ModUser user = Main.getInstance().getModAdapter().getUser(player.getUniqueId());

        if (user == null) {
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fИгрок &c" + args[0] + "&f отсутствует в списке пользователей мода");
            return;
        }

        String msg  = "&8[&a!&8] &fМод-информация о &a" + args[0] + "&f:\n&8[&a!&8] &fСписок модов:";

        // Each mod is added as its own indented line; an empty mod list sends only the two header
        // lines.
        for (String mod : user.getMods()) {
            msg += "\n &7- &a" + mod;
        }

        ChatUtil.sendMessage(commandSender, msg);
    }
}
