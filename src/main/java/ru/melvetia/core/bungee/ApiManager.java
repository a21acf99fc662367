/*
 * Registers each given command with the proxy's plugin manager under the Main plugin, so it works
 * only after onEnable has stored that plugin.
 */
package ru.melvetia.core.bungee;

import net.md_5.bungee.api.plugin.Command;

public interface ApiManager {

	static void registerCommands(Command... commands) {
		for (Command command : commands) {
			Main.getPlugin().getProxy().getPluginManager().registerCommand(Main.getPlugin(), command);
		}
	}
}
