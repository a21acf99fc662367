/*
 * Gives a parrot type to an online player by writing the value 1 for that type on their core
 * player record. Exactly two arguments are required, a player name and a parrot type. The player
 * is checked first, then the type is matched against the ParrotType constants, and only then is
 * the record written.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.parrots.ParrotType;
import ru.melvetia.core.bukkit.player.CorePlayer;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.parrots")
public class GiveParrotCommand extends BukkitCommand<Player> {

    public GiveParrotCommand() {
        super("giveparrot", "parrotgive");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 2) {
            // Bukkit.getPlayer also matches a partial name, while the reply uses args[0] as typed.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null || !target.isOnline()) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fДанный игрок не в сети.");
                return;
            }

            // Matching is exact and case-sensitive against each constant's string form.
            if (!isParrot(args[1])) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fДанный попугай не найден.");
                return;
            }

            CorePlayer corePlayer = CorePlayer.getCorePlayer(target.getName());
            // The record is fetched by the target's full name, while the type is stored under the
            // text exactly as typed.
            corePlayer.setParrot(args[1], 1);
            // The confirmation shows the parrot's display name with its color codes translated.
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВы выдали %s &fигроку &a%s&f.", ChatUtil.color(ParrotType.valueOf(args[1]).getName()), args[0]);
        } else ChatUtil.sendMessage(player, "&8[&bКоманды&8] &c/giveparrot <игрок> <попугай>");
    }


    /**
     * Scans every ParrotType value and returns true on the first whose string equals the text,
     * otherwise false.
     */
    public boolean isParrot(String text) {
        for (ParrotType parrot : ParrotType.VALUES) {
            if (parrot.toString().equals(text)) return true;
        }
        return false;
    }

}
