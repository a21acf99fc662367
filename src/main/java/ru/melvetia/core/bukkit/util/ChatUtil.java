package ru.melvetia.core.bukkit.util;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

import ru.melvetia.core.bukkit.ApiManager;

public final class ChatUtil {

    /**
     * Translates '&' colour codes. A null text gives an empty string, so a cleared prefix or
     * suffix colours to nothing.
     */
    public static String color(String text) {
        return text == null ? "" : ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Formats first and colours the result, so '&' codes inside the arguments are coloured too.
     */
    public static String text(String format, Object... args) {
        return color(String.format(format, args));
    }

    public static void sendMessage(CommandSender sender, String format, Object... args) {
        sender.sendMessage(text(format, args));
    }

    /**
     * Asks the proxy to deliver the message to the named player on whatever server they are.
     */
    public static void sendBungeeMessage(String player, String message) {
        ApiManager.sendBungeeMessage("Message", out -> {
            out.writeUTF(player);
            out.writeUTF(message);
        });
    }

    private ChatUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
