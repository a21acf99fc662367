package ru.melvetia.core.bukkit.command.game;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.donate.Menu;
import ru.melvetia.core.bukkit.util.ChatUtil;

/**
 * Opens the donate.yml menu named by its key; items of the command type run it to switch menus.
 */
public class MenuCommand extends BukkitCommand<Player> {

    public MenuCommand() {
        super("menu");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length != 1) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/menu <меню>");
            return;
        }

        Menu menu = Menu.getMenu(args[0]);
        if (menu == null) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fМеню &c%s &fне найдено!", args[0]);
            return;
        }

        menu.open(player);
    }
}
