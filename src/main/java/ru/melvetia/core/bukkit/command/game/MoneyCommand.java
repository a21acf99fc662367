/*
 * An admin command that sets, adds to or removes a player's balance, and also offers a reload
 * subcommand that rereads the config and rebuilds the menus. The subcommand is chosen by the first
 * argument together with an exact argument count, and any other shape prints the usage line. Every
 * balance change is appended to a daily log file through the static addLog helper, which is also
 * public for other callers.
 */
package ru.melvetia.core.bukkit.command.game;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.donate.Menu;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.gmoney")
public class MoneyCommand extends BukkitCommand<CommandSender> {

    public MoneyCommand() {
        super("gmoney", "rcoin", "givemoney");
    }

    /**
     * Добавить в файл логов новую строку
     * @param format - строка с указанием форматов (в основном это %s, %d и тд)
     * @param args - аргументы форматов, которые были указаны в format
     */
    public static void addLog(String format, Object...args) {
        // Получаем дату сейчас
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // One Calendar instant feeds both the file name and the time stamp, so a line written just
        // after midnight lands in the file whose date matches its own stamp.
        Calendar calendar = Calendar.getInstance();

        // Название файла
        String fileName = String.format("%s.log", dateFormat.format(calendar.getTime()));

        // Формат времени лога
        dateFormat = new SimpleDateFormat("[HH:mm:ss]");
        String timeLog = dateFormat.format(calendar.getTime());

        // Форматируем сообщение, если это необходимо
        format = String.format(format, args);

        // Инициализация писателя
        BufferedWriter bufferedWriter = null;

        // Получаем папку logs
        File folder = new File(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "logs");
        // Если папки не существует - создаем ее
        if (!folder.exists() && !folder.mkdir())
            return;

        // Each entry has the form "[HH:mm:ss] message", one per line.
        String needWrite = String.format("%s %s", timeLog, format);

        // Добавляем логи к самому файлу
        try {
            // The FileWriter is opened in append mode, so every call adds to
            // <dataFolder>/logs/<yyyy-MM-dd>.log instead of replacing it.
            bufferedWriter = new BufferedWriter(new FileWriter(folder + File.separator + fileName, true));
            bufferedWriter.write(needWrite);
            bufferedWriter.newLine();
        } catch (IOException e) {
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onExecute(CommandSender sender, String[] args)
    {
        // Reload is taken only when it is the sole argument; "reload" followed by more words falls
        // through to the balance branches and ends at the usage line.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            File file = new File(Main.getInstance().getDataFolder(), "config.yml");
            FileConfiguration config = YamlConfiguration.loadConfiguration(file);

            // The plugin's own config is reloaded here, before the menus are rebuilt from it
            // below.
            Main.getInstance().reloadConfig();
            try {
                config.load(file);
            } catch (InvalidConfigurationException | IOException e) {
                e.printStackTrace();
            }

            // The static menu registry is emptied first, so reloadMenus starts from nothing
            // instead of adding to the previous entries.
            Menu.menus.clear();
            Main.getInstance().reloadMenus();
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] &fКонфиг перезагружен");
            return;
        }

        // The target is looked up only when a name argument exists; each branch that uses it
        // requires exactly three arguments.
        CorePlayer corePlayer = args.length > 1 ? CorePlayer.getCorePlayer(args[1]) : null;

        if (args.length == 3 && args[0].equalsIgnoreCase("set"))
        {
            // Double.parseDouble also accepts forms such as "1e3" (1000.0); anything it rejects
            // sends the "enter a value" message.
            double value = 0;
            try {
                value = Double.parseDouble(args[2]);
            } catch (Exception e) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cВведите значение!");
                return;
            }
            // Zero is accepted, so "/gmoney set Steve 0" sets the balance to 0.0.
            if (value < 0) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cИнтервал только от 0 до бесконечности.");
                return;
            }

            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §7Вы добавили установили валюту игроку §a%s §7на §a%s ₽", args[1], value);
            corePlayer.setBalance(value);

            // Написать в лог
            addLog("%s установил игроку %s баланс %sр.", sender.getName(), args[1], value);
        } else if (args.length == 3 && args[0].equalsIgnoreCase("add"))
        {
            double value;
            try {
                value = Double.parseDouble(args[2]);
            } catch (Exception e) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cВведите значение!");
                return;
            }
            if (value < 0) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cИнтервал только от 0 до бесконечности.");
                return;
            }

            // The log line below reads getBalance() after this call, so it records the balance
            // after the change rather than before it.
            corePlayer.addBalance(value);
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §7Вы добавили игровую валюту игроку §a%s §7на §a%s", args[1], value);

            // Написать в лог
            addLog("%s добавил игроку %s баланс %sр. Его баланс: %sр", sender.getName(), args[1], value, corePlayer.getBalance());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("remove"))
        {
            double value;
            try {
                value = Double.parseDouble(args[2]);
            } catch (Exception e) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cВведите значение!");
                return;
            }
            if (value < 0) {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cИнтервал только от 0 до бесконечности.");
                return;
            }
            // The check is strictly less-than: with a balance of 50, removing 50 passes and
            // removing 50.01 is refused.
            if (corePlayer.getBalance() < value)
            {
                ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §cУ игрока слишком маленький баланс.");
                return;
            }
            corePlayer.removeBalance(value);
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §7Вы отняли сумму у игрока §a%s §7на §a%s", args[1], value);

            // Написать в лог
            addLog("%s забрал у игрока %s баланс %sр. Его баланс: %sр", sender.getName(), args[1], value, corePlayer.getBalance());
        }
        else
        {
            // Reached for any other shape, such as "set Steve" with only two arguments or an
            // unknown first word.
            ChatUtil.sendMessage(sender, "&8[&bКоманды&8] §c/gmoney §cset§7/§cadd§7/§cremove§7 §7[§cНик§7] [§cКол-во§7]");
        }
    }
}
