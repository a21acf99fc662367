// Stand-in for the Bukkit API 1.12.2: something that holds permissions through attachments.
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

public interface Permissible extends ServerOperator {

    boolean isPermissionSet(String name);

    /**
     * The value an attachment set (the latest one wins), else whether this is an operator.
     */
    boolean hasPermission(String name);

    PermissionAttachment addAttachment(Plugin plugin);

    PermissionAttachment addAttachment(Plugin plugin, String name, boolean value);

    void removeAttachment(PermissionAttachment attachment);

    void recalculatePermissions();
}
