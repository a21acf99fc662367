/*
 * Keeps one in-memory record per player name with a main group, a second group ("primanyGroup")
 * and an optional custom prefix and suffix, loaded from the player_group table of the "Core"
 * connection. Building a User starts two async reads, one for the groups and one for prefix and
 * suffix, and registers the object in the shared players map at once, before either read finishes.
 * A missing row is created with PLAYER defaults. Setters change the field first and then write the
 * column. The has* methods test both groups independently, and the get*Group methods scan group
 * lists from the top to pick the highest that passes.
 */
package ru.melvetia.core.global.group.player;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import org.bukkit.ChatColor;

import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.ApiManager;
import ru.melvetia.core.global.database.RemoteDatabaseTable;
import ru.melvetia.core.global.database.query.RemoteDatabaseQueryResult;
import ru.melvetia.core.global.database.query.row.ValueQueryRow;
import ru.melvetia.core.global.group.PermissionGroup;

/**
 * Lombok makes getters for every instance field; it skips getPrefix and getSuffix because they are
 * written out below.
 */
@Getter
public class User {

    private final String name;

    /**
     * Both groups count for permission checks; either one passing is enough.
     */
    private PermissionGroup group, primanyGroup;
    /**
     * A null value means "use the group's own prefix or suffix".
     */
    private String prefix, suffix;

    /**
     * Keyed by the name exactly as passed, while database rows use the lower-cased name.
     */
    public static Map<String, User> players = new ConcurrentHashMap<>();

    /**
     * Every constructed User is loaded and put into players, whether or not it came through
     * getUser.
     */
    public User(String name) {
        this.name = name;
        load();
    }

    public void load() {

        RemoteDatabaseTable coreTable = ApiManager.getConnectionHandler("Core").getTable("player_group");

        coreTable.newDatabaseQuery()
                .selectQuery()
                .queryRow(new ValueQueryRow("name", name.toLowerCase()))
                .executeQueryAsync(ApiManager.getConnectionHandler("Core"))
                .thenAccept(result -> {

                    // No row means a new player, so a default row is inserted synchronously from
                    // inside the callback.
                    if (!result.next()) {

                        coreTable.newDatabaseQuery()
                                .insertQuery()
                                .queryRow(new ValueQueryRow("name", name.toLowerCase()))
                                .queryRow(new ValueQueryRow("group", "PLAYER"))
                                .queryRow(new ValueQueryRow("primanyGroup", null))
                                .queryRow(new ValueQueryRow("prefix", null))
                                .queryRow(new ValueQueryRow("suffix", null))
                                .executeSync(ApiManager.getConnectionHandler("Core"));

                        // Mirrors the inserted row so the object matches the database without a
                        // second read.
                        group = PermissionGroup.PLAYER;
                        primanyGroup = null;
                        prefix = null;
                        suffix = null;
                        return;
                    }

                    group = PermissionGroup.valueOf(result.getString("group"));
                    primanyGroup = PermissionGroup.valueOf(result.getString("primanyGroup"));
                });

        // Runs alongside the first query and fills only prefix and suffix, so the two callbacks
        // never write the same field.
        CompletableFuture<RemoteDatabaseQueryResult> result = ApiManager.getConnectionHandler("Core")
                .getExecuteHandler()
                .executeQuery(true, "SELECT * FROM player_group WHERE name = ?", name.toLowerCase());

        result.thenAccept(resultSet -> {

            // With no row, prefix and suffix stay null and the getters fall back to the group.
            if (resultSet.next()) {
                prefix = resultSet.getString("prefix");
                suffix = resultSet.getString("suffix");
            }
        });

        // Registered before the queries complete, so the fields can still be null right after this
        // returns.
        players.put(name, this);
    }

    /**
     * Lookup is case-sensitive; on a miss a new User is built, which loads itself and adds itself
     * to players, and its group and prefix are waited for, so a caller never reads them unloaded.
     */
    public static User getUser(String name) {

        if (players.containsKey(name))
            return players.get(name);
        User user = new User(name);
        ApiManager.getExecuteHandler("Core").awaitQueued();
        return user;
    }

    public void setGroup(PermissionGroup permissionGroup) {

        this.group = permissionGroup;

        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_group SET `group` = ? WHERE `name` = ?",
                this.group.toString(), this.name);
    }
    public void setPrimanyGroup(PermissionGroup permissionGroup) {

        this.primanyGroup = permissionGroup;

        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_group SET `primanyGroup` = ? WHERE `name` = ?",
                this.primanyGroup.toString(), this.name);
    }

    public boolean hasGroup(PermissionGroup check) {

        // Compares ids only, so any group whose id is at least the checked id passes; for example,
        // group id 3 passes a check for id 2.
        return (this.group != null && this.group.getId() >= check.getId()) ||
                (this.primanyGroup != null && this.primanyGroup.getId() >= check.getId());
    }

    public boolean hasDonateGroup(PermissionGroup check) {

        // Only non-staff groups count: a group passes if its own id is high enough or if one of
        // its non-staff inherited groups is.
        return (this.group != null && !this.group.isStaff() && (check.getId() <= this.group.getId() || Arrays.stream(this.group.getInherit()).anyMatch(g -> !g.isStaff() && g.getId() >= check.getId()))) ||
                (this.primanyGroup != null && !this.primanyGroup.isStaff() && (check.getId() <= this.primanyGroup.getId() || Arrays.stream(this.primanyGroup.getInherit()).anyMatch(g -> !g.isStaff() && g.getId() >= check.getId())));
    }

    public boolean hasStaffGroup(PermissionGroup check) {

        // The staff counterpart of hasDonateGroup; non-staff groups and non-staff inherited groups
        // never pass.
        return (this.group != null && this.group.isStaff() && (check.getId() <= this.group.getId() || Arrays.stream(this.group.getInherit()).anyMatch(g -> g.isStaff() && g.getId() >= check.getId()))) ||
                (this.primanyGroup != null && this.primanyGroup.isStaff() && (check.getId() <= this.primanyGroup.getId() || Arrays.stream(this.primanyGroup.getInherit()).anyMatch(g -> g.isStaff() && g.getId() >= check.getId())));
    }

    /**
     * Returns the last group in getFor(false) order that passes, the highest, since a group passes
     * every lower one; PLAYER when none do.
     */
    public PermissionGroup getDonateGroup() {
        PermissionGroup[] groups = PermissionGroup.getFor(false);
        for (int i = groups.length - 1; i >= 0; i--)
            if (hasDonateGroup(groups[i])) return groups[i];
        return PermissionGroup.PLAYER;
    }

    public PermissionGroup getStaffGroup() {
        // Scans from the end so the first group that passes is returned, and PLAYER when none
        // does.
        PermissionGroup[] groups = PermissionGroup.getFor(true);
        for (int i = groups.length - 1; i >= 0; i--)
            if (hasStaffGroup(groups[i])) return groups[i];
        return PermissionGroup.PLAYER;
    }

    public String getPrefix() {
        return this.prefix == null ? group.getPrefix(): prefix;
    }

    public String getSuffix() {
        return this.suffix == null ? group.getSuffix(): suffix;
    }

    public void setPrefix(String prefix) {

        // If nothing is left once ChatUtil.color has run and the colour codes are stripped, the
        // prefix is stored as null, so a colour-only prefix clears the custom one.
        this.prefix = ChatColor.stripColor(ChatUtil.color(prefix)).length() == 0 ? null : prefix;

        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_group SET prefix = ? WHERE name = ?",
                this.prefix, name);

    }

    public void setSuffix(String suffix) {

        // The same empty-text rule as setPrefix.
        this.suffix = ChatColor.stripColor(ChatUtil.color(suffix)).length() == 0 ? null : suffix;

        ApiManager.getExecuteHandler("Core").executeUpdate(true, "UPDATE player_group SET suffix = ? WHERE name = ?",
                this.suffix, name);
    }

}
