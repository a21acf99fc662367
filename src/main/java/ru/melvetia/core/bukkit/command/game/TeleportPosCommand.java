/*
 * Teleports the sender to whole-number coordinates, optionally in a named world. Three arguments
 * mean x y z in the current world; four or five put the world name first, and a fifth argument
 * "-override" lets a world that is not loaded be created or loaded first. Players without
 * core.admin are held to the range -10000 to 10000 on each axis.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.command.BukkitCommand;
import ru.melvetia.core.bukkit.command.annotation.CommandCooldown;
import ru.melvetia.core.bukkit.command.annotation.CommandPermission;
import ru.melvetia.core.bukkit.util.ChatUtil;

@CommandPermission(permission = "core.tppos")
@CommandCooldown(cooldownMillis = 1000L, receiverModifier = CommandCooldown.ReceiverModifier.ONLY_SENDER)
public class TeleportPosCommand extends BukkitCommand<Player> {

    public TeleportPosCommand() {
        super("tppos", "teleportposision", "tpposition");
    }

    @Override
    protected void onExecute(Player player, String[] args) {
        if (args.length != 3 && args.length != 4 && args.length != 5) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/tppos [world] <x> <y> <z>");
            return;
        }

        int i = 0;
        World w = player.getWorld();

        if (args.length >= 4) {
            // The index i moves past the world name so the coordinate loop below starts at
            // args[1]; with three arguments it stays at 0.
            String worldName = args[i++];
            w = Bukkit.getWorld(worldName);
            // "-override" loads or creates a world that is not loaded yet
            if (w == null && args.length == 5 && args[4].equals("-override")) {
                Bukkit.createWorld(new WorldCreator(worldName));
                w = Bukkit.getWorld(worldName);
            }
            // With five arguments and a fifth value other than "-override", a missing world ends
            // here, and that fifth value is otherwise ignored.
            if (w == null) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &cМира с указанным названием не существует");
                return;
            }
        }

        int[] coords = new int[3];
        Arrays.fill(coords, 10001);
        try {
            for (int j = 0; j < 3; j++) {
                // parseInt throws on decimals or non-numbers, so only whole numbers work; other
                // input gets the usage message.
                coords[j] = Integer.parseInt(args[i++]);
            }
        } catch (NumberFormatException e) {
            ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fИспользуйте: &c/tppos [world] <x> <y> <z>");
            return;
        }

        for (int k = 0; k < 3; k++) {
            // The bounds are inclusive: 10000 passes, while 10001 or -10001 on any axis stops a
            // player without core.admin.
            if ((coords[k] < -10000 || coords[k] > 10000) && !player.hasPermission("core.admin")) {
                ChatUtil.sendMessage(player, "&8[&bКоманды&8] &cКоординаты заданы неверно.");
                return;
            }
        }

        ChatUtil.sendMessage(player, "&8[&bКоманды&8] &fТелепортируем вас на координаты &b%s &7(&b%d&7;&b%d&7;&b%d&7)&a.", w.getName(), coords[0], coords[1], coords[2]);
        // The ints become doubles, so x=5 puts the player at 5.0, the corner of the block.
        player.teleport(new Location(w, coords[0], coords[1], coords[2]));
    }
}
