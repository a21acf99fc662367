/*
 * Resolves an argument to a Player through Bukkit by name; an unknown or offline player raises a
 * parse error naming the input.
 */
package ru.melvetia.core.bukkit.command.sexy.type;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.sexy.CommandParseException;

public class TypePlayer implements IType<Player> {

    @Override
    public Player parse(String input) throws CommandParseException {
        final Player player = Bukkit.getPlayer(input);
        if (player == null || !player.isOnline()) throw new CommandParseException("Игрок §c" + input + "§f оффлайн");
        return player;
    }
}
