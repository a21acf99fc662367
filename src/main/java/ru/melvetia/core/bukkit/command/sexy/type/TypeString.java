/*
 * Passes text through unchanged after checking its length against inclusive bounds; the defaults
 * impose no limit.
 */
package ru.melvetia.core.bukkit.command.sexy.type;

import lombok.NoArgsConstructor;
import ru.melvetia.core.bukkit.command.sexy.CommandParseException;

@NoArgsConstructor
public class TypeString implements IType<String> {

    private int max = Integer.MAX_VALUE;
    private int min = Integer.MIN_VALUE;

    @Override
    public String parse(String input) throws CommandParseException {
        if (input.length() > this.max) throw new CommandParseException("Длинна строки не должна быть больше §c" + this.max);
        if (input.length() < this.min) throw new CommandParseException("Длинна строки не должна быть меньше §c" + this.min);
        return input;
    }

    /**
     * Takes max before min; with (16, 3), "ab" fails the minimum and a 17-character string fails
     * the maximum.
     */
    public TypeString(int max, int min) {
        this.max = max;
        this.min = min;
    }
}
