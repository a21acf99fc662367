/*
 * Changes game mode, for the sender with one argument or for an exactly named online player given
 * as the second. The mode is parsed before the target is looked up, so an unknown mode is reported
 * even when the name is also wrong. Arguments past the second are ignored.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.gamemode")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class GamemodeCommand extends BukkitCommand<Player> {

    public GamemodeCommand() {
        super("gamemode", "gm");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/gamemode <режим>");
            return;
        }

        GameMode gameMode = parseGameMode(args[0]);

        if (gameMode == null) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТакого режима не существует!");
            return;
        }

        if (args.length == 1) {
            player.setGameMode(gameMode);
            // The mode is formatted by its enum string, so the message shows the constant name,
            // such as SURVIVAL.
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fУстановлен режим игры &a%s&f.", gameMode);
        } else {
            Player playerExact = Bukkit.getPlayerExact(args[1]);
            if (playerExact == null) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fне в сети!", args[1]);
                return;
            }
            
            playerExact.setGameMode(gameMode);
            // The reply echoes args[1] as typed rather than the player's own name.
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fУстановлен режим игры &c%s &fдля игрока §c%s&f.", gameMode, args[1]);
        }
    }

    // Accepts a numeric mode id or a prefix of the mode name
    private GameMode parseGameMode(String value) {
        // Upper-casing lets lowercase input match the enum names. For example, "cr" becomes "CR",
        // fails the number parse and falls through to the prefix match, which returns CREATIVE.
        value = value.toUpperCase();
        try {
            int id = Integer.parseInt(value);
            // An id with no matching mode yields null, which the caller reports as an unknown
            // mode.
            return GameMode.getByValue(id);
        } catch (NumberFormatException e) {
            // Constants are tried in declaration order, so a prefix shared by two modes returns
            // the earlier one. Input that matches nothing returns null.
            for (GameMode gm : GameMode.values())
                if (gm.name().startsWith(value)) return gm;

            return null;
        }
    }

}
