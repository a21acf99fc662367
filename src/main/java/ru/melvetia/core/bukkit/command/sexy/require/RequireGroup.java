package ru.melvetia.core.bukkit.command.sexy.require;

import lombok.RequiredArgsConstructor;
import org.bukkit.command.CommandSender;

import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

@RequiredArgsConstructor
public class RequireGroup implements Require {

    private final PermissionGroup group;
    /**
     * Empty means no permission fallback, which is what the one-argument constructor gives.
     */
    private String permisson = "";

    public RequireGroup(PermissionGroup group, String permisson) {
        this.group = group;
        this.permisson = permisson;
    }

    @Override
    public boolean can(CommandSender sender) {
        // Passes with the group, or with the permission when one is set.
        return User.getUser(sender.getName()).hasGroup(this.group) || (!this.permisson.isEmpty() && sender.hasPermission(this.permisson));
    }

    @Override
    public String message(CommandSender sender) {
        return "§cКоманда доступна от группы " + this.group.getFullName();
    }
}
