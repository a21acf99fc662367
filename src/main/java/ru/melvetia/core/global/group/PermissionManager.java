/*
 * Loads player and group permission nodes from two database tables into in-memory maps, then
 * grants the nodes meant for the current server, or for "ALL", to an online player through a
 * Bukkit PermissionAttachment. Each instance serves one player name. Its constructor starts
 * asynchronous reads, loadPermissions later copies the matching rows onto the player, and
 * reloadPermissions re-reads and waits before applying. The static playerPermissions map keeps one
 * attachment per player name for every instance; deinitPlayer removes it before nodes are applied
 * again. The insert and delete methods write straight to the database and leave the in-memory maps
 * unchanged until the next load.
 */
package ru.melvetia.core.global.group;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.global.ApiManager;
import ru.melvetia.core.global.database.RemoteDatabaseTable;
import ru.melvetia.core.global.database.query.row.ValueQueryRow;
import ru.melvetia.core.global.group.player.User;

public class PermissionManager {

    /**
     * Static and shared by every manager, keyed by player name with exact case.
     */
    public static HashMap<String, PermissionAttachment> playerPermissions = new HashMap<>();
    /**
     * Keyed by the name column of each row. The query filters on the lowercased name, and
     * loadPermissions matches keys ignoring case.
     */
    public final Map<String, Set<Permission>> permissions = new ConcurrentHashMap<>();
    /**
     * Holds every group's rows, not only the groups of this manager's player.
     */
    public final Map<PermissionGroup, Set<Permission>> groupPermissions = new ConcurrentHashMap<>();
    /**
     * Player whose rows the single-argument setPermission and removePermission write or delete.
     */
    private final String name;

    public PermissionManager(String name) {
        this.name = name;

        // Both queries deliver rows through a callback, so the maps may still be empty or partly
        // filled when the constructor returns. Each answer replaces what an earlier one filled in.
        preloadGroupPermissions();
        preloadPlayerPermissions(name);
    }

    private void preloadGroupPermissions() {
        ApiManager.getExecuteHandler("Core")
                .executeQuery(true, "SELECT * FROM bukkit_groups_permissions")
                .thenAccept(resultSet -> {
                    // Clearing before refilling means a reader running between the two sees an
                    // empty map.
                    groupPermissions.clear();
                    while (resultSet.next()) {
                        // valueOf throws for any stored name that does not exactly match a
                        // constant, which stops the loop and leaves the map partly filled.
                        PermissionGroup group = PermissionGroup.valueOf(resultSet.getString("group"));
                        Set<Permission> current = groupPermissions.computeIfAbsent(group, k -> new HashSet<>());
                        current.add(new Permission(resultSet.getString("permission"), resultSet.getString("server")));
                    }
                });
    }

    private void preloadPlayerPermissions(String name) {
        ApiManager.getExecuteHandler("Core")
                .executeQuery(true, "SELECT * FROM bukkit_players_permissions WHERE name = ?", name.toLowerCase())
                .thenAccept(resultSet -> {
                    permissions.clear();
                    while (resultSet.next()) {
                        String permission = resultSet.getString("permission");
                        String server = resultSet.getString("server");

                        Set<Permission> current = permissions.computeIfAbsent(resultSet.getString("name"), k -> new HashSet<>());
                        current.add(new Permission(permission,server));
                    }
                });
    }

    public void loadPermissions(Player player) {
        User user = User.getUser(player.getName());
        // Dropping the old attachment first ensures nodes removed from the maps since the last
        // load are no longer granted.
        deinitPlayer(player.getName());
                    permissions.keySet().stream()
                        .filter(playerName -> playerName.equalsIgnoreCase(player.getName()))
                        .map(permissions::get)
                        .forEach(list -> list.forEach(permission -> {
                            // A node applies only when its server exactly equals this server's
                            // name or is the literal "ALL".
                            if(Main.getInstance().getServerName().equals(permission.getServer())
                                    || permission.getServer().equals("ALL")){
                                setupPermissions(player.getName(), permission.getPermission());
                            }
                        }));
        // Only one level of inheritance is followed. A DEVELOPER user gets DEVELOPER and ADMIN
        // rows, but not SPONSOR_PLUS rows unless that is the primary group.
        groupPermissions.keySet().stream()
                .filter(group -> user.getGroup() == group
                        || user.getPrimanyGroup() == group
                        || Arrays.asList(user.getGroup().getInherit()).contains(group))
                .map(groupPermissions::get)
                .forEach(list -> list.forEach(permission -> {
                    if(Main.getInstance().getServerName().equals(permission.getServer())
                            || permission.getServer().equals("ALL")){
                        setupPermissions(player.getName(),permission.getPermission());
                    }
                }));
        // Op status follows the "*" node: holding it makes the player op, lacking it removes op
        // (an op holds every node that is not set, so the node itself is asked for).
        player.setOp(player.isPermissionSet("*") && player.hasPermission("*"));
    }

    public void reloadPermissions(Player player) {
        // Once the queued queries are answered, the rows of both re-reads are in the maps when
        // loadPermissions reads them.
        preloadGroupPermissions();
        preloadPlayerPermissions(player.getName());
        ApiManager.getExecuteHandler("Core").awaitQueued();
        loadPermissions(player);
    }

    /**
     * The first call after deinitPlayer adds the player's one attachment; later calls add to it.
     */
    private void setupPermissions(String name, String permission) {
        Player player = Bukkit.getPlayer(name);
        playerPermissions.computeIfAbsent(name, k -> player.addAttachment(Main.getInstance()));

        permissionsSetter(name,permission);
    }
    /**
     * Relies on setupPermissions having stored the attachment first; on its own, get can return
     * null.
     */
    private void permissionsSetter(String name, String permission) {
        PermissionAttachment attachment = playerPermissions.get(name);
        attachment.setPermission(permission,true);
    }

    /**
     * The name is stored lowercased to match the lookup in preloadPlayerPermissions. A null server
     * becomes "ALL", which loadPermissions applies on every server.
     */
    public void setPermission( String permission,String server) {
        RemoteDatabaseTable playersTable = ApiManager.getConnectionHandler("Core").getTable("bukkit_players_permissions");
        playersTable.newDatabaseQuery()
                .insertQuery()
                .queryRow(new ValueQueryRow("name", name.toLowerCase()))
                .queryRow(new ValueQueryRow("permission", permission))
                .queryRow(new ValueQueryRow("server",server == null ? "ALL" : server))
                .executeSync(ApiManager.getConnectionHandler("Core"));
    }

    /**
     * The group is stored by its constant name so that valueOf can read it back during preload.
     */
    public void setPermission(PermissionGroup group, String permission, String server) {
        RemoteDatabaseTable groupsTable = ApiManager.getConnectionHandler("Core").getTable("bukkit_groups_permissions");

        groupsTable.newDatabaseQuery()
                .insertQuery()
                .queryRow(new ValueQueryRow("group", group.toString()))
                .queryRow(new ValueQueryRow("permission", permission))
                .queryRow(new ValueQueryRow("server",server == null ? "ALL" : server))
                .executeSync(ApiManager.getConnectionHandler("Core"));
    }

    /**
     * Only deletes the database row; anything already granted stays until the next load.
     */
    public void removePermission(String permission) {
        ApiManager.getExecuteHandler("Core").executeUpdate(true,
                "DELETE FROM bukkit_players_permissions WHERE name = ? AND permission = ?",
                name,
                permission
        );
    }

    public void removePermission(PermissionGroup group, String permission) {
        // The column name is quoted with backticks because GROUP is a reserved word in SQL.
        ApiManager.getExecuteHandler("Core").executeUpdate(true,
                "DELETE FROM bukkit_groups_permissions WHERE `group` = ? AND permission = ?",
                group.toString(),
                permission
        );
    }

    /**
     * Does nothing for names with no stored attachment or players who are offline. The map entry
     * is removed with the attachment.
     */
    public static void deinitPlayer(String name){
        if (!playerPermissions.containsKey(name)) return;
        if(Bukkit.getPlayer(name) != null) {
            Bukkit.getPlayer(name).removeAttachment(playerPermissions.remove(name));
        }
    }

    /**
     * Returns the live map, so changes made through it or by a later preload are seen on both
     * sides.
     */
    public Map<String, Set<Permission>> getPermissions() {
        return permissions;
    }

    public Map<PermissionGroup, Set<Permission>> getGroupPermissions() {
        return groupPermissions;
    }


}
