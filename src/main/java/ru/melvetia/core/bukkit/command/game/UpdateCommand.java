/*
 * Admin command for running named updaters registered in Updater.UPDATERS. With no arguments it
 * prints help, "list" prints every registered name, and any other name runs that updater through
 * AsyncUtil and reports its Response to the sender.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandGroup;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.updater.Updater;
import ru.melvetia.core.global.util.AsyncUtil;

@CommandGroup(group = PermissionGroup.ADMIN)
public class UpdateCommand extends BukkitCommand<CommandSender> {

    public UpdateCommand() {
        super("update", "upd", "обновить");
    }

    @Override
    protected void onExecute(CommandSender commandSender, String[] args) {
        if (args.length < 1) {
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &a/update list &7- &fСписок обновляторов ;d");
            ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &a/update &7<&aобновлятор&7> &7- &fЗапустить обновлятор");
        } else {
            String name = args[0];
            // "list" is checked first, in any letter case, so an updater registered under that
            // name cannot be started from here.
            if (name.equalsIgnoreCase("list")) {
                ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fСписок обновляторов &8- &a%s", String.join("&7, &a", Updater.UPDATERS.keySet()));
            } else {
                Updater updater = Updater.UPDATERS.get(name);
                if (updater == null) {
                    ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fНеизвестный обновлятор &c%s", name);
                } else {
                    ChatUtil.sendMessage(commandSender, "&8[&bКоманды&8] &fОбновлятор &a%s&f запущен...", name);
                    // The start notice is sent before the task is handed off, and the result
                    // message is sent from inside the task once update() returns.
                    AsyncUtil.submitThrowsAsync(() -> {
                        Updater.Response response = updater.update();
                        // isErr picks the failure or success template; both get the updater name
                        // and the response message.
                        ChatUtil.sendMessage(commandSender, response.isErr() ? "&8[&bКоманды&8] &fОбновлятор &c%s&f не смог завершить обновление. &r%s" : "&8[&bКоманды&8] &fОбновлятор &a%s&f успешно завершил работу! &r%s", name, response.getMessage());
                    });
                }
            }
        }
    }
}
