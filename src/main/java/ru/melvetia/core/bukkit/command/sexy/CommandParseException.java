/*
 * Signals bad command input; SexyCommand sends its message to the sender as chat text.
 */
package ru.melvetia.core.bukkit.command.sexy;

import org.bukkit.command.CommandException;

public class CommandParseException extends CommandException {

    public CommandParseException(final String msg) {
        super(msg);
    }
}
