/*
 * Answers TAB's group, prefix and suffix queries by looking up the User with the TabPlayer's name
 * on every call, keeping no state of its own. Where a group is null, the lowercase name of
 * PermissionGroup.PLAYER is used instead.
 */
package ru.melvetia.core.bukkit.tab;

import me.neznamy.tab.api.TabPlayer;
import me.neznamy.tab.shared.permission.PermissionPlugin;
import me.neznamy.tab.shared.placeholders.PrefixSuffixProvider;

import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

public class RedLinePermsProvider implements PermissionPlugin, PrefixSuffixProvider {

    @Override
    public String getPrimaryGroup(TabPlayer tabPlayer) {
        User user = User.getUser(tabPlayer.getName());
        return user.getGroup() == null ? PermissionGroup.PLAYER.toString().toLowerCase() : user.getGroup().toString().toLowerCase();
    }

    @Override
    public String[] getAllGroups(TabPlayer tabPlayer) {
        User user = User.getUser(tabPlayer.getName());
        // Holds two entries, the group first and then the primary group, each lowercased with the
        // same player fallback, so both entries can be the same name.
        return new String[] {
                user.getGroup() == null ? PermissionGroup.PLAYER.toString().toLowerCase() : user.getGroup().toString().toLowerCase(),
                user.getPrimanyGroup() == null ? PermissionGroup.PLAYER.toString().toLowerCase() : user.getPrimanyGroup().toString().toLowerCase()
        };
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getPrefix(TabPlayer tabPlayer) {
        User user = User.getUser(tabPlayer.getName());
        // Returned as the User holds it, with no default applied here.
        return user.getPrefix();
    }

    @Override
    public String getSuffix(TabPlayer tabPlayer) {
        User user = User.getUser(tabPlayer.getName());
        return user.getSuffix();
    }
}
