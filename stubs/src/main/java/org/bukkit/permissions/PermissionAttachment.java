// Stand-in for the Bukkit API 1.12.2: permissions a plug-in sets on one permissible.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class PermissionAttachment {

    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private final Permissible permissible;
    private final Plugin plugin;

    public PermissionAttachment(Plugin plugin, Permissible permissible) {
        this.plugin = plugin;
        this.permissible = permissible;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Permissible getPermissible() {
        return permissible;
    }

    /**
     * Names are kept lower-case, as permission checks are case-insensitive.
     */
    public Map<String, Boolean> getPermissions() {
        synchronized (permissions) {
            return new LinkedHashMap<>(permissions);
        }
    }

    public void setPermission(String name, boolean value) {
        synchronized (permissions) {
            permissions.put(name.toLowerCase(Locale.ENGLISH), value);
        }
        permissible.recalculatePermissions();
    }

    public void unsetPermission(String name) {
        synchronized (permissions) {
            permissions.remove(name.toLowerCase(Locale.ENGLISH));
        }
        permissible.recalculatePermissions();
    }

    public boolean remove() {
        // Bukkit returns false when the attachment is no longer attached; this stub lets
        // removeAttachment's exception propagate.
        permissible.removeAttachment(this);
        return true;
    }
}
