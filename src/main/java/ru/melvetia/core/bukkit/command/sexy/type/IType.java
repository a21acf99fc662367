/*
 * Turns one raw argument into a typed value, or throws CommandParseException.
 */
package ru.melvetia.core.bukkit.command.sexy.type;

import ru.melvetia.core.bukkit.command.sexy.CommandParseException;

public interface IType<T> {

    T parse(String input) throws CommandParseException;
}
