/*
 * Toggles whether the sender, or one player named exactly in the argument, may fly. Players
 * granted flight are remembered in a set held by this command instance. Membership in that set,
 * not the player's current flight state, decides which way the toggle goes, so a player allowed to
 * fly some other way is treated as off and is granted again. Self and other targets share the set,
 * so a player granted flight by someone else is revoked by their own call.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.fly")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class FlyCommand extends BukkitCommand<Player> {

    /**
     * Holds the players this command has let fly. An entry is added on grant and removed on
     * revoke, and nothing else here clears it.
     */
    private final Set<Player> FLYING = new HashSet<>();

    public FlyCommand() {
        super("fly", "flying");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            if (!(player instanceof Player)) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/fly <игрок>");
                return;
            }

            if (FLYING.contains(player)) {
                FLYING.remove(player);
                player.setAllowFlight(false);
                // Flying is switched off as well as permission, so a player who is in the air at
                // that moment is taken out of flight.
                player.setFlying(false);
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fБольше вы не можете летать.");
            } else {
                FLYING.add(player);
                // Only permission is set. The player starts flying by their own action.
                player.setAllowFlight(true);
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВы парите!");
            }
        } else if (args.length == 1) {
            Player other = Bukkit.getPlayerExact(args[0]);
            if (other == null) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fне в сети!", args[0]);
                return;
            }

            if (FLYING.contains(other)) {
                FLYING.remove(other);
                other.setAllowFlight(false);
                other.setFlying(false);
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &c%s &fбольше не может летать.", other.getName());
                // Both sender and target are messaged, so a sender naming themselves gets both
                // lines.
                ChatUtil.sendMessage(other, "&8[&bКоманды&8] &fВы больше не можете летать.");
            } else {
                FLYING.add(other);
                other.setAllowFlight(true);
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТеперь &c%s &fможет летать.", other.getName());
                ChatUtil.sendMessage(other, "&8[&bКоманды&8] &fВы парите.");
            }
        } else ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/fly <игрок>");
    }

}
