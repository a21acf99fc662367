/*
 * Sets hunger to full, for the sender when there are no arguments or for one online player named
 * exactly in a single argument. Any other argument count prints usage. Annotations require the
 * core.feed permission and declare a 1000 ms cooldown.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.feed")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class FeedCommand extends BukkitCommand<Player> {

    public FeedCommand() {
        super("feed");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            if (!(player instanceof Player)) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/feed <игрок>");
                return;
            }

            // 20 is a full food bar. Saturation is not touched, so only the bar itself is
            // refilled.
            player.setFoodLevel(20);
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВы утолили свой голод.");
        } else if (args.length == 1) {
            // getPlayerExact needs the whole name, so a partial name leads to the not-online
            // reply.
            Player other = Bukkit.getPlayerExact(args[0]);
            if (other == null) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fне в сети!", args[0]);
                return;
            }

            other.setFoodLevel(20);
            // Only the sender is told. The fed player gets no message.
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fутолил голод.", other.getName());
        } else ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/feed <игрок>");
    }

}
