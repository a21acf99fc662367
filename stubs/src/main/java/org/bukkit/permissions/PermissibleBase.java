// Stand-in for the Bukkit API 1.12.2: the permission bookkeeping players and the console share.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class PermissibleBase implements Permissible {

    private final ServerOperator opable;
    private final Permissible parent;
    private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();
    private volatile Map<String, Boolean> permissions = new HashMap<>();

    public PermissibleBase(ServerOperator opable) {
        this.opable = opable;
        this.parent = opable instanceof Permissible ? (Permissible) opable : this;
    }

    @Override
    public boolean isOp() {
        return opable != null && opable.isOp();
    }

    @Override
    public void setOp(boolean value) {
        opable.setOp(value);
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Permissions no attachment sets are held by operators only.
     */
    @Override
    public boolean hasPermission(String name) {
        // Unset names fall back to isOp here; Bukkit first uses the default of a registered
        // permission.
        Boolean value = permissions.get(name.toLowerCase(Locale.ENGLISH));
        return value != null ? value : isOp();
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        // Bukkit throws IllegalArgumentException for a null or disabled plugin; this stub accepts
        // any.
        PermissionAttachment attachment = new PermissionAttachment(plugin, parent);
        attachments.add(attachment);
        recalculatePermissions();
        return attachment;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment attachment = addAttachment(plugin);
        attachment.setPermission(name, value);
        return attachment;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        if (!attachments.remove(attachment)) {
            throw new IllegalArgumentException("Given attachment is not part of Permissible object " + parent);
        }
        recalculatePermissions();
    }

    /**
     * Rebuilds the effective permissions from the attachments, later ones overriding earlier ones.
     */
    @Override
    public void recalculatePermissions() {
        Map<String, Boolean> result = new HashMap<>();
        attachments.forEach(attachment -> result.putAll(attachment.getPermissions()));
        permissions = result;
    }

    /**
     * Drops every attachment, as when a player leaves.
     */
    public void clearPermissions() {
        // Bukkit keeps attachments here, clearing only the computed permissions.
        attachments.clear();
        permissions = new HashMap<>();
    }
}
