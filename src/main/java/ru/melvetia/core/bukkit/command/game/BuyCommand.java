/*
 * Completes a purchase from the donation menu and records it. onExecute checks the arguments
 * against the pending item that MenuListener.item holds for the player. It then deducts the price,
 * runs the item's console command, shows a receipt book matched to the client protocol and appends
 * a line to the daily log. addLog writes dated log lines under the plugin data folder, and
 * fixDouble rounds the price for display.
 */
package ru.melvetia.core.bukkit.command.game;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.donate.MenuListener;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.bukkit.util.ItemUtil;

import us.myles.ViaVersion.api.Via;

public class BuyCommand extends BukkitCommand<Player> {
    public BuyCommand() {
        super("buy");
    }

    public static void addLog(String message, Object... args) {
        // The file name and the time prefix come from the same Calendar instant, so a line always
        // lands in the file of its own date.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String fileName = String.format("%s.log", dateFormat.format(calendar.getTime()));
        dateFormat = new SimpleDateFormat("[HH:mm:ss]");
        String prefix = dateFormat.format(calendar.getTime());
        // message is itself a format string, so a literal % in it must be written as %%.
        message = String.format(message, args);
        BufferedWriter bufferedWriter = null;

        File logsDirectory = new File(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "logs");

        // If the logs folder can neither be found nor created, the entry is dropped without a
        // message.
        if (!logsDirectory.exists() && !logsDirectory.mkdir())
            return;

        String line = String.format("%s %s", prefix, message);
        try {
            // The true flag opens the file in append mode, so each call adds one line to that
            // day's file.
            bufferedWriter = new BufferedWriter(new FileWriter(logsDirectory + File.separator + fileName, true));
            bufferedWriter.write(line);
            bufferedWriter.newLine();
        } catch (IOException ignored) {

        }

        // Flush and close run even when the write failed, and errors from them are ignored.
        try {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                } finally {
                    bufferedWriter.close();
                }
            }
        } catch (Exception ignored) {
        }
    }

  /**
   * Rounds value to the given decimals through text. The comma is replaced because the default locale may
   * format with one. For example, fixDouble(1, 2.46) gives 2.5.
   */
  public static Double fixDouble(int decimals, double value) { return Double.valueOf(String.format("%." + decimals + "f", value).replace(",", ".")); }

    @Override
    protected void onExecute(Player player, String[] args) {
        // Only exactly two arguments, nickname and price, go through; any other count gets the
        // prompt at the end.
        if (args.length == 2){
            // MenuListener.item maps a player to the item they chose, which supplies the price,
            // the command and the name.
            if (!MenuListener.item.containsKey(player)){
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВы не найдены в списке!");
                return;
            }

            try {
                Double.parseDouble(args[1]);
            } catch (NumberFormatException e) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fЧисло не соответствует указанному!");
                return;
            }

            // The balance checked is that of the player named in args[0]; the check that this name
            // is the sender's comes later.
            CorePlayer cp = CorePlayer.getCorePlayer(args[0]);
            if (cp.getBalance() < Double.parseDouble(args[1])) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fУ вас недостаточно средств для осуществления покупки!");
                return;
            }

            // Exact double equality: the typed price must parse to the same value as the item's
            // price.
            if (Double.parseDouble(args[1]) != MenuListener.item.get(player).getBalance()){
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fЧисло не соответствует указанному!");
                return;
            }

            if (!args[0].equals(player.getName())){
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВаш ник не соответствует указанному!");
                return;
            }

            // The balance is taken before the command runs. %player% in the item's command is
            // replaced with the buyer's name, and the command runs as the console.
            cp.removeBalance(Double.parseDouble(args[1]));
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), MenuListener.item.get(player).getCommand().replace("%player%", player.getName()));
            // The date pattern has a section-sign color code between the date and the time.
            String date = new SimpleDateFormat("yyyy/MM/dd §7HH:mm:ss").format(Calendar.getInstance().getTime());
            // Protocol version 340 selects the book.v1_12_2 template, and any other version uses
            // book.v1_13_2. In the template, underscores become line breaks and the placeholders
            // are replaced.
            if (Via.getAPI().getPlayerVersion(player.getUniqueId()) == 340) {
                TextComponent shop = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_12_2.shop.component").replace("_", "\n").replace("%itemName%", MenuListener.item.get(player).getName()).replace("%itemPrice%", String.valueOf(fixDouble(1, MenuListener.item.get(player).getBalance()))).replace("%date%",  date)));
                ItemUtil.openBook(player, MenuListener.generateBook(shop));
            } else {
                TextComponent shop = new TextComponent(ChatUtil.color(Main.getInstance().getConfig().getString("book.v1_13_2.shop.component").replace("_", "\n").replace("%itemName%", MenuListener.item.get(player).getName()).replace("%itemPrice%", String.valueOf(fixDouble(1, MenuListener.item.get(player).getBalance()))).replace("%date%", date)));
                ItemUtil.openBook(player, MenuListener.generateBook(shop));
            }
            // The price is passed as a double, so %s prints it in a form like 99.0.
            addLog("%s приобрел %s за %sр.", player.getName(), MenuListener.item.get(player).getName(), MenuListener.item.get(player).getBalance());
            return;
        }
        ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВведите больше аргументов ;c");
    }
}
