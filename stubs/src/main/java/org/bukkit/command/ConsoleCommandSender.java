// Stand-in for the Bukkit API 1.12.2: the server console as a command sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
