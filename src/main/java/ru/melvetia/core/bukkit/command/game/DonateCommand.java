/*
 * Opens the inventory menu named by the config key donate-menu for the player who runs the
 * command. If no menu has that name, the player is told to contact an administrator instead.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.donate.Menu;
import ru.melvetia.core.bukkit.util.ChatUtil;

public class DonateCommand extends BukkitCommand<Player> {

    public DonateCommand() {
        super("donate", "don", "донат");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        // The config value is read and looked up twice. A null result means no menu with that name
        // is registered.
        if(Menu.getMenu(Main.getInstance().getConfig().getString("donate-menu")) != null) {
            Menu.getMenu(Main.getInstance().getConfig().getString("donate-menu")).open(player);
        } else {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] §fМеню с покупкой доната не найдено! Обратитесь к администратору.");
        }

    }

}
