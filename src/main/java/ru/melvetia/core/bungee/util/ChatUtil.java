package ru.melvetia.core.bungee.util;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

public final class ChatUtil {

	/**
	 * Translates '&' colour codes.
	 */
	public static String colorize(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Formats first and colours the result, so '&' codes inside the arguments are coloured too.
	 */
	public static void sendMessage(CommandSender sender, String format, Object... args) {
		sender.sendMessage(colorize(String.format(format, args)));
	}

	private ChatUtil() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
