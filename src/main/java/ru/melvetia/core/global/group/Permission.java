/*
 * Immutable pair of a permission node and the server it applies to, which PermissionManager
 * compares against the current server name or "ALL".
 */
package ru.melvetia.core.global.group;

public class Permission {

    private final String permission,server;

    public String getPermission() {
        return permission;
    }

    public String getServer() {
        return server;
    }

    public Permission(String permission, String server) {
        this.permission = permission;
        this.server = server;
    }
}
