/*
 * Fully restores the sender or one exactly named online player. Food is set to 20, health to the
 * current maximum, fire is put out and every active potion effect is removed. No arguments target
 * the sender, one argument targets another player, and more arguments print usage. Annotations
 * require core.heal and declare a 1000 ms cooldown.
 */
package ru.melvetia.core.bukkit.command.game;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.heal")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class HealCommand extends BukkitCommand<Player> {

    public HealCommand() {
        super("heal");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length == 0) {
            if (!(player instanceof Player)) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/heal <игрок>");
                return;
            }

            player.setFoodLevel(20);
            // Health is set to the player's current maximum, so it follows any change to max
            // health.
            player.setHealth(player.getMaxHealth());
            // Zero fire ticks stops burning at once.
            player.setFireTicks(0);
            // Each effect is removed by its type, so helpful and harmful effects alike are
            // cleared.
            for (PotionEffect potionEffect : player.getActivePotionEffects()) {
                player.removePotionEffect(potionEffect.getType());
            }
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fВы исцелены.");
        } else if (args.length == 1) {
            Player other = Bukkit.getPlayerExact(args[0]);
            if (other == null) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fне в сети!", args[0]);
                return;
            }
            // These are the same steps as the self heal, applied to the other player, who is not
            // messaged.
            other.setFoodLevel(20);
            other.setHealth(other.getMaxHealth());
            other.setFireTicks(0);
            for (PotionEffect potionEffect : other.getActivePotionEffects()) {
                other.removePotionEffect(potionEffect.getType());
            }
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИгрок &c%s &fисцелен", other.getName());
        } else ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/heal <игрок>");
    }

}
