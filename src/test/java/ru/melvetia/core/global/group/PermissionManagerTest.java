/*
 * Checks PermissionManager against the permission tables of the Core database. On join a player
 * gets its own nodes for ALL or this server, plus the nodes of its group, its primary group and
 * PLAYER, but not those of another server or an unrelated group. A '*' node makes it op, and
 * quitting drops its entry. The second test changes nodes through the rp console command and
 * checks that op status follows '*'.
 */
package ru.melvetia.core.global.group;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class PermissionManagerTest {

    /**
     * Clears rows left by earlier runs so each run starts from the same rows.
     */
    @BeforeAll
    static void reset() {
        sql("Core", "DELETE FROM player_group WHERE name IN ('permjoin', 'permop')");
        sql("Core", "DELETE FROM bukkit_players_permissions WHERE name IN ('permjoin', 'permop')");
        sql("Core", "DELETE FROM bukkit_groups_permissions WHERE permission LIKE 'perm.test.j%'");
    }

    @Test
    void joinAppliesPlayerGroupAndInheritedNodesOfThisServerAndQuitRemovesThem() {
        sql("Core", "INSERT INTO player_group (name, `group`, primanyGroup) VALUES ('permjoin', 'VIP', 'GOLD')");
        sql("Core", "INSERT INTO bukkit_players_permissions VALUES ('permjoin', 'perm.test.join', 'ALL'), ('permjoin', 'perm.test.jhere', 'survival-1'),"
                + " ('permjoin', 'perm.test.jfar', 'elsewhere'), ('permjoin', '*', 'ALL')");
        sql("Core", "INSERT INTO bukkit_groups_permissions VALUES ('VIP', 'perm.test.jvip', 'ALL'), ('GOLD', 'perm.test.jgold', 'ALL'),"
                + " ('PLAYER', 'perm.test.jplayer', 'ALL'), ('DIAMOND', 'perm.test.jdiamond', 'ALL')");
        run("join PermJoin");
        // The row is deleted after the join yet is still expected to be set below, so group nodes
        // are taken at join and not looked up on each check.
        sql("Core", "DELETE FROM bukkit_groups_permissions WHERE permission = 'perm.test.jplayer'");
        Player player = Bukkit.getPlayer("PermJoin");
        for (String node : new String[]{"perm.test.join", "perm.test.jhere", "perm.test.jvip", "perm.test.jgold", "perm.test.jplayer"}) {
            assertTrue(player.isPermissionSet(node), node);
        }
        assertFalse(player.isPermissionSet("perm.test.jfar") || player.isPermissionSet("perm.test.jdiamond"));
        assertTrue(player.isOp());

        run("quit PermJoin");
        assertFalse(PermissionManager.playerPermissions.containsKey("PermJoin"));
    }

    @Test
    void opFollowsTheStarNode() {
        run("join PermOp", "op PermOp", "console rp user PermOp permission set perm.test.op");
        Player player = Bukkit.getPlayer("PermOp");
        // Setting another node took away the op granted just before, because no '*' node is set.
        assertFalse(player.isOp());

        run("console rp user PermOp permission set *");
        assertTrue(player.isOp());
        run("console rp user PermOp permission unset *");
        assertFalse(player.isOp() || player.hasPermission("*"));
        assertTrue(player.hasPermission("perm.test.op"));
        run("quit PermOp");
    }
}
