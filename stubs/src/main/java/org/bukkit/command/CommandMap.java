// Stand-in for the Bukkit API 1.12.2: the server's registry of commands by label.
package org.bukkit.command;

import java.util.List;

public interface CommandMap {

    void registerAll(String fallbackPrefix, List<Command> commands);

    boolean register(String label, String fallbackPrefix, Command command);

    boolean register(String fallbackPrefix, Command command);

    /**
     * False when the first word names no command; exceptions of the command come out as
     * CommandException.
     */
    boolean dispatch(CommandSender sender, String commandLine) throws CommandException;

    void clearCommands();

    Command getCommand(String name);
}
