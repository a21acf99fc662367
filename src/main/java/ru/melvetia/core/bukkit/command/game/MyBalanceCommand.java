package ru.melvetia.core.bukkit.command.game;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;

public class MyBalanceCommand extends BukkitCommand<Player> {

    public MyBalanceCommand() {
        super("mybalance", "mybal", "gbal");
    }

    /**
     * Formats to `decimals` decimals, then parses back. The comma swap is needed because
     * String.format uses the default locale, which may print a comma separator. Example:
     * fixDouble(1, 12.345) gives 12.3.
     */
    public static Double fixDouble(int decimals, double value) {
        return Double.valueOf(String.format("%." + decimals + "f", value).replace(",", "."));
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        // One argument shows another player's balance, and only core.admin may do that.
        if (args.length == 1) {
            if (!player.hasPermission("core.admin")) {
                ChatUtil.sendMessage(player, "§8[§bCore§8] §cОшибка, у Вас недостаточно прав!");
                return;
            }
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fБаланс игрока &a%s&f: &2%sр&f.", args[0], fixDouble(1, CorePlayer.getCorePlayer(args[0]).getBalance()));
        } else {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВаш баланс: &a%sр&f.", fixDouble(1, CorePlayer.getCorePlayer(player.getName()).getBalance()));
        }
    }
}
