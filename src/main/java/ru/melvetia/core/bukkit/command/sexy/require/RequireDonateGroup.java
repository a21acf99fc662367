/*
 * Lets a sender through when their User has the given donate group or, if a permission is set,
 * when the sender holds that Bukkit permission.
 */
package ru.melvetia.core.bukkit.command.sexy.require;

import lombok.RequiredArgsConstructor;
import org.bukkit.command.CommandSender;

import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

@RequiredArgsConstructor
public class RequireDonateGroup implements Require {

    private final PermissionGroup group;
    private String permission = "";

    public RequireDonateGroup(PermissionGroup group, String permission) {
        this.group = group;
        this.permission = permission;
    }

    @Override
    public boolean can(CommandSender sender) {
        // The one-argument constructor leaves permission empty, so only the donate group counts.
        return User.getUser(sender.getName()).hasDonateGroup(this.group) || (!this.permission.isEmpty() && sender.hasPermission(this.permission));
    }

    @Override
    public String message(CommandSender sender) {
        // The refusal text names the group's full name and ignores the sender.
        return "§cКупить в §6/donate§c или от группы " + this.group.getFullName();
    }
}
