/*
 * Exercises the rp command and its aliases rlp, perms and redlineperms for server and inherited
 * groups, user and group permissions, prefix and suffix. Each test checks three things: console
 * replies, rows in the Core tables, and live state read through Bukkit.getPlayer and User.getUser.
 * reset clears rows for the test names and every perm.test.% group permission, then puts permalex
 * in VIP and permadmin in ADMIN before four players join. PermMod and PermHeld never join.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.global.group.PermissionGroup;
import ru.melvetia.core.global.group.player.User;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class RedLinePermsCommandTest {

    private static final String CONSOLE = "[chat -> CONSOLE] §8[§bКоманды§8] ";
    /**
     * The group list continues past VIP, so tests match this with startsWith.
     */
    private static final String NO_GROUP = CONSOLE + "§fГруппа не найдена. Доступные для использования группы: §aPLAYER§f, §aVIP";

    @BeforeAll
    static void reset() {
        sql("Core", "DELETE FROM player_group WHERE name IN ('permsteve', 'permalex', 'permlow', 'permadmin', 'permmod')");
        sql("Core", "DELETE FROM bukkit_players_permissions WHERE name IN ('permsteve', 'permalex', 'permheld', 'permnone')");
        sql("Core", "DELETE FROM bukkit_groups_permissions WHERE permission LIKE 'perm.test.%'");
        sql("Core", "INSERT INTO player_group (name, `group`, primanyGroup) VALUES ('permalex', 'VIP', 'VIP'), ('permadmin', 'ADMIN', 'ADMIN')");
        run("join PermSteve", "join PermAlex", "join PermLow", "join PermAdmin");
    }

    /**
     * Callers pass the mixed-case player name; the column is spliced in, so group needs its
     * backquotes.
     */
    static String row(String column, String name) {
        return sql("Core", "SELECT " + column + " FROM player_group WHERE name = ?", name);
    }

    @Test
    void parentSetAndAddStoreTheGroupsAndReloadTheOnlinePlayer() {
        // PermSteve had no row, and joining gives PLAYER.
        assertEquals("PLAYER", row("`group`", "PermSteve"));
        sql("Core", "INSERT INTO bukkit_groups_permissions VALUES ('VIP', 'perm.test.parent', 'ALL'), ('GOLD', 'perm.test.gold', 'ALL')");

        // "set" fills the group column and "add" fills primanyGroup. The mixed-case "Vip" and the
        // unknown NOPE both get NO_GROUP, which gives the count of 2 below.
        List<String> lines = run("console rp user PermSteve parent set VIP", "console rp user PermSteve parent add GOLD",
                "console rp user PermSteve parent set Vip", "console rp user PermSteve parent add NOPE");
        assertTrue(lines.contains(CONSOLE + "§fВы установили игроку §aPermSteve §fсерверную группу §aVIP§f."), lines::toString);
        assertTrue(lines.contains(CONSOLE + "§fВы установили игроку §aPermSteve §fнаследственную группу §aGOLD§f."), lines::toString);
        assertEquals(2, lines.stream().filter(line -> line.startsWith(NO_GROUP)).count(), lines::toString);
        assertEquals("VIP", row("`group`", "PermSteve"));
        assertEquals("GOLD", row("primanyGroup", "PermSteve"));
        Player steve = Bukkit.getPlayer("PermSteve");
        // The online player gains both groups' permissions without rejoining.
        assertTrue(steve.hasPermission("perm.test.parent") && steve.hasPermission("perm.test.gold"));

        // After rejoining, the groups are read back from the table.
        run("quit PermSteve", "join PermSteve");
        assertEquals(PermissionGroup.VIP, User.getUser("PermSteve").getGroup());
        assertEquals(PermissionGroup.GOLD, User.getUser("PermSteve").getPrimanyGroup());
        assertTrue(Bukkit.getPlayer("PermSteve").hasPermission("perm.test.parent"));
    }

    @Test
    void donateAndStaffGroupsAreTheHighestHeld() {
        // Held groups are split by kind: MODERATOR is the staff group and VIP the donate group.
        run("console rp user PermMod parent set MODERATOR", "console rp user PermMod parent add VIP");
        User mod = User.getUser("PermMod");
        assertEquals(PermissionGroup.MODERATOR, mod.getStaffGroup());
        assertEquals(PermissionGroup.VIP, mod.getDonateGroup());
    }

    @Test
    void userPermissionIsStoredHeldAndTakenAway() {
        String heal = "[chat -> PermSteve] §8[§bКоманды§8] §fВы исцелены.";
        String denied = "[chat -> PermSteve] §8[§bКоманды§8] §cУ вас недостаточно прав для использования этой команды!";
        assertTrue(run("chat PermSteve /heal").contains(denied));

        // With no server the row stores ALL and is reported as global. perm.test.here (survival-1)
        // reaches the online player, while perm.test.far (elsewhere) is stored but never set on
        // him.
        List<String> lines = run("console rp user PermSteve permission set core.heal", "console rp user PermSteve permission set perm.test.a",
                "console rp user PermSteve permission set perm.test.here survival-1", "console rp user PermSteve permission set perm.test.far elsewhere");
        assertTrue(lines.contains(CONSOLE + "§fВы установили игроку §aPermSteve §fпермишен §acore.heal§f, сервер §3глобальный§f."), lines::toString);
        String server = "SELECT server FROM bukkit_players_permissions WHERE name = 'permsteve' AND permission = ?";
        assertEquals("ALL", sql("Core", server, "core.heal"));
        assertEquals("elsewhere", sql("Core", server, "perm.test.far"));
        Player steve = Bukkit.getPlayer("PermSteve");
        assertTrue(steve.hasPermission("perm.test.a") && steve.hasPermission("perm.test.here"));
        assertFalse(steve.isPermissionSet("perm.test.far"));
        // The new core.heal takes effect without a rejoin.
        assertTrue(run("chat PermSteve /heal").contains(heal));

        // unset removes both the row and the live permission, and leaves perm.test.a in place.
        lines = run("console rp user PermSteve permission unset core.heal", "chat PermSteve /heal");
        assertTrue(lines.contains(CONSOLE + "§fВы удалили у игрока §aPermSteve §fпермишен §acore.heal§f.") && lines.contains(denied), lines::toString);
        assertNull(sql("Core", server, "core.heal"));
        assertFalse(steve.isPermissionSet("core.heal"));
        assertTrue(steve.hasPermission("perm.test.a"));
    }

    @Test
    void groupPermissionReachesOnlineMembers() {
        // The set reply changes wording when a server is given. "Vip" and NOPE each print
        // NO_GROUP, so set and unset check the group name the same way.
        List<String> lines = run("console rp group VIP permission set perm.test.vip", "console rp group VIP permission set perm.test.vipfar elsewhere",
                "console rp group Vip permission set perm.test.vip", "console rp group NOPE permission unset perm.test.vip");
        assertTrue(lines.contains(CONSOLE + "§fВы установили пермишен §aperm.test.vip §fгруппе §aVIP§f."), lines::toString);
        assertTrue(lines.contains(CONSOLE + "§fВы установили группе §aVIP §fпермишен §aperm.test.vipfar§f, сервер §3elsewhere§f."), lines::toString);
        assertEquals(2, lines.stream().filter(line -> line.startsWith(NO_GROUP)).count(), lines::toString);
        assertEquals("ALL", sql("Core", "SELECT server FROM bukkit_groups_permissions WHERE `group` = 'VIP' AND permission = 'perm.test.vip'"));
        Player alex = Bukkit.getPlayer("PermAlex");
        assertTrue(alex.hasPermission("perm.test.vip"));
        // PermAlex is VIP but does not get the elsewhere permission, and PermLow, outside VIP,
        // gets nothing.
        assertFalse(alex.isPermissionSet("perm.test.vipfar") || Bukkit.getPlayer("PermLow").isPermissionSet("perm.test.vip"));

        lines = run("console rp group VIP permission unset perm.test.vip");
        assertTrue(lines.contains(CONSOLE + "§fВы удалили у группы §aVIP §fпермишен §aperm.test.vip§f."), lines::toString);
        assertNull(sql("Core", "SELECT server FROM bukkit_groups_permissions WHERE permission = 'perm.test.vip'"));
        assertFalse(alex.isPermissionSet("perm.test.vip"));
    }

    @Test
    void permissionSetAndUnsetRefuseWhatIsAlreadyThereOrAbsent() {
        // Inserted directly, so PermHeld, who is offline, already holds perm.test.held when the
        // console sets it again.
        sql("Core", "INSERT INTO bukkit_players_permissions VALUES ('permheld', 'perm.test.held', 'ALL')");
        List<String> lines = run("console rp user PermHeld permission set perm.test.held", "console rp user PermNone permission unset perm.test.held",
                "console rp group MODERATOR permission set perm.test.mod", "console rp group MODERATOR permission set perm.test.mod",
                "console rp group MODERATOR permission unset perm.test.absent");
        assertEquals(List.of(CONSOLE + "§cПользователь уже имеет данный пермишен, чтобы его выдать, удалите старый.",
                CONSOLE + "§cПользователь не имеет данного пермишена.",
                CONSOLE + "§fВы установили пермишен §aperm.test.mod §fгруппе §aMODERATOR§f.",
                CONSOLE + "§cГруппа уже имеет данный пермишен.",
                CONSOLE + "§cГруппа не имеет данного пермишена."), lines.stream().filter(line -> line.startsWith(CONSOLE)).toList());
        // The refused set and the repeated group set add no rows, so each count stays 1.
        assertEquals("1", sql("Core", "SELECT COUNT(*) FROM bukkit_players_permissions WHERE name = 'permheld'"));
        assertEquals("1", sql("Core", "SELECT COUNT(*) FROM bukkit_groups_permissions WHERE permission = 'perm.test.mod'"));
    }

    @Test
    void prefixAndSuffixAreStoredShownAndFallBackToTheGroup() {
        int mark = mark();
        // The prefix keeps its inner space and is stored with &-codes, while replies and the
        // display name use §-codes.
        List<String> lines = run("console rp user PermAlex setprefix &c[Pro] Max", "console rp user PermAlex setsuffix &e*", "wait 300");
        assertTrue(lines.contains(CONSOLE + "§fВы установили префикс §c[Pro] Max §fигроку §aPermAlex§f."), lines::toString);
        assertEquals("&c[Pro] Max", row("prefix", "PermAlex"));
        assertEquals("&e*", row("suffix", "PermAlex"));
        // The display name is the prefix, the name, a space and the suffix: "§c[Pro] Max" +
        // "PermAlex" + " §e*".
        await(mark, "[packet -> PermAlex] PlayerInfo", "displayName=§c[Pro] MaxPermAlex §e*");

        // A prefix made only of colour codes leaves the column NULL, as removesuffix does. The
        // getters then fall back to the VIP group: "&aV &7| &f" + "&f".
        run("console rp user PermAlex setprefix &c&l", "console rp user PermAlex removesuffix", "wait 300");
        assertNull(row("prefix", "PermAlex"));
        assertNull(row("suffix", "PermAlex"));
        User alex = User.getUser("PermAlex");
        assertEquals("&aV &7| &f&f", alex.getPrefix() + alex.getSuffix());

        run("console rp user PermAlex setprefix &b[X]", "console rp user PermAlex removeprefix", "wait 300");
        assertNull(row("prefix", "PermAlex"));
        assertEquals("&aV &7| &f", alex.getPrefix());
    }

    @Test
    void listgroupsHelpAndAliases() {
        List<String> lines = run("console rp listgroups").stream().filter(line -> line.startsWith("[chat -> CONSOLE]")).toList();
        assertEquals(CONSOLE + "§aГруппы: ", lines.get(0));
        assertEquals("[chat -> CONSOLE] §7- §aDEVELOPER §7(вес - 500, префикс - §9Dev §7| §f§7)", lines.get(1));
        assertEquals("[chat -> CONSOLE] §7- §aPLAYER §7(вес - 0, префикс - §fP §7| §f§7)", lines.get(19));

        String help = CONSOLE + "§fПомощь по §6/redlineperms: ";
        // Four malformed or bare calls, one per alias, each print the help header once. The 56
        // console lines across them break if the help text changes length.
        lines = run("console rlp", "console perms foo", "console redlineperms user PermSteve parent set", "console rp group VIP permission");
        assertEquals(4, lines.stream().filter(help::equals).count(), lines::toString);
        assertEquals(56, lines.stream().filter(line -> line.startsWith(CONSOLE)).count(), lines::toString);
    }

    @Test
    void groupGatesRefusePlayersBelowAdminAndPassTheConsole() {
        String refused = "§8[§bКоманды§8] §cДанная команда доступна членам группы §cАдминистратор §cи выше.";
        // PermLow is refused twice. PermAdmin passes the gate, and the console passes it too,
        // getting update's usage.
        List<String> lines = run("chat PermLow /rp listgroups", "chat PermLow /update", "chat PermAdmin /rp listgroups", "console update");
        assertEquals(2, lines.stream().filter(("[chat -> PermLow] " + refused)::equals).count(), lines::toString);
        assertTrue(lines.contains("[chat -> PermAdmin] §8[§bКоманды§8] §aГруппы: "), lines::toString);
        assertTrue(lines.contains(CONSOLE + "§a/update list §7- §fСписок обновляторов ;d"), lines::toString);
    }
}
