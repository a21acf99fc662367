/*
 * Static console logging: each message is formatted, its '&' colour codes are translated, and the
 * result is printed to standard output.
 */
package ru.melvetia.core.bukkit.util.function;

import net.md_5.bungee.api.ChatColor;
import org.jetbrains.annotations.NotNull;

public final class Logger {

	public static void info(@NotNull String msg, Object... args) {
		send(String.format(msg, args));
	}

	/**
	 * Appends getMessage() with no separator between the two; a null exception message prints as
	 * the text null.
	 */
	public static void error(@NotNull String msg, Throwable e) { send(msg + e.getMessage()); }

	public static void send(@NotNull String msg) { System.out.println(replaceColors(msg)); }

	@NotNull
	private static String replaceColors(@NotNull String in) { return ChatColor.translateAlternateColorCodes('&', in); }
}
