/*
 * Never fails: only "true", in any case, gives true, and every other input gives false.
 */
package ru.melvetia.core.bukkit.command.sexy.type;

import ru.melvetia.core.bukkit.command.sexy.CommandParseException;

public class TypeBoolean implements IType<Boolean> {

    @Override
    public Boolean parse(String input) throws CommandParseException {
        return Boolean.parseBoolean(input);
    }
}
