/*
 * Tests console ban and mute against the Proxy bans and mutes tables and the Core group table.
 * reset removes pun-named rows, puts three names in ADMIN, and gives each table one punishment an
 * hour ahead and one already ended. Writes land asynchronously, so the tests take a mark before a
 * command and await the lines that follow it, and endTime polls the table until the row is there.
 */
package ru.melvetia.core.bukkit.command.game;

import java.util.List;

import lombok.SneakyThrows;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class PunishCommandTest {

    /**
     * "[!]" is coloured §c on refusals; the success check swaps it to §a.
     */
    private static final String REFUSED = "[chat -> CONSOLE] §8[§c!§8] ";

    @BeforeAll
    static void reset() {
        sql("Proxy", "DELETE FROM bans WHERE name LIKE 'pun%'");
        sql("Proxy", "DELETE FROM mutes WHERE name LIKE 'pun%'");
        sql("Core", "DELETE FROM player_group WHERE name LIKE 'pun%'");
        // None of these three gets past ban or mute: punadmin is joined when tried, and the two
        // boss names never join.
        sql("Core", "INSERT INTO player_group (name, `group`) VALUES ('punadmin', 'ADMIN'), ('punbossban', 'ADMIN'), ('punbossmute', 'ADMIN')");
        long now = System.currentTimeMillis();
        for (String table : new String[] {"bans", "mutes"}) {
            // The two placeholders give punheld now plus 3600000 ms (one hour) and punold now
            // minus 1000 ms, so punheld counts as punished and punold does not.
            sql("Proxy", "INSERT INTO " + table + " VALUES ('punheld', 'x', ?, 'CONSOLE', 'old', 'x'), ('punold', 'x', ?, 'CONSOLE', 'old', 'x')", now + 3600000, now - 1000);
        }
    }

    /**
     * The end time of the name's row in bans or mutes, once the asynchronous write is in.
     */
    @SneakyThrows
    static long endTime(String table, String name) {
        // At most 50 tries 100 ms apart, about 5 s. A null result means the row is not written
        // yet.
        for (int i = 0; i < 50; i++) {
            String end = sql("Proxy", "SELECT end_time FROM " + table + " WHERE name = ?", name);
            if (end != null) return Long.parseLong(end);
            Thread.sleep(100);
        }
        throw new AssertionError("No " + table + " row for " + name);
    }

    @Test
    void banKicksTheTargetAndKeepsTheNameOut() {
        run("join PunAlex", "wait 1000");
        int mark = mark();
        long now = System.currentTimeMillis();
        run("console ban PunAlex 1h proof.example griefing");

        await(mark, "[kick -> PunAlex]");
        // Stored under the lower-case name. It must be within 2000 ms of now plus one hour: for
        // now = 1000000 that is 4598000 to 4602000.
        assertEquals(now + 3600000, endTime("bans", "punalex"), 2000);
        List<String> lines = run("join PunAlex");
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[kick -> PunAlex] §fВаш аккаунт заблокирован!")
                && line.contains("Вас забанил: §cCONSOLE") && line.contains("Причина: §cgriefing")), lines::toString);
        // The kicked rejoin must never reach the joined-the-game line.
        assertFalse(lines.contains("[chat -> CONSOLE] §ePunAlex joined the game"), lines::toString);
    }

    @Test
    void muteTellsTheTargetAndRefusesTheirChat() {
        run("join PunMuted", "join PunOther", "wait 1000");
        int mark = mark();
        long now = System.currentTimeMillis();
        // The arguments are name, duration, evidence and reason; "30m" is 1800000 ms.
        run("console mute PunMuted 30m https://proof.example/1 spam");

        String told = await(mark, "[component -> PunMuted]", "замутил Вас до §e", "по причине §espam");
        // The evidence argument becomes an open_url click event in the component sent to the muted
        // player.
        assertTrue(told.contains("\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://proof.example/1\"}"), told);
        await(mark, REFUSED.replace("c!", "a!") + "§fВы успешно заблокировали чат игроку §cPunMuted");
        assertEquals(now + 1800000, endTime("mutes", "punmuted"), 2000);
        List<String> lines = run("chat PunMuted hello", "chat PunOther hi");
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[chat -> PunMuted] §8[§bПрокси§8] §cВаш чат заблокирован до §e")
                && line.endsWith(" МСК§c по причине §espam§c.")), lines::toString);
        assertFalse(lines.stream().anyMatch(line -> line.contains("<PunMuted> hello")), lines::toString);
        assertTrue(lines.contains("[chat -> PunOther] <PunOther> hi"), lines::toString);
        // Every line since the mark is checked, so a mute must not kick at any point.
        assertFalse(since(mark).stream().anyMatch(line -> line.startsWith("[kick -> PunMuted]")));
        run("quit PunMuted", "quit PunOther");
    }

    @Test
    void banAndMuteRefuseWithTheirMessages() {
        run("join PunAdmin", "wait 1000");
        for (String command : new String[] {"ban", "mute"}) {
            // Four refusals each: a missing reason prints usage, "console" is the sender itself,
            // PunAdmin is in ADMIN, and "abc" is not a time. Only REFUSED lines are kept, and
            // their order must match.
            List<String> lines = run("console " + command + " PunX 1h x", "console " + command + " console 1h x y",
                    "console " + command + " PunAdmin 1h x y", "console " + command + " PunX abc x y");
            lines.removeIf(line -> !line.startsWith(REFUSED));
            assertEquals(List.of(
                    command.equals("ban") ? REFUSED + "§c/ban <ник> <время> <док-ва> <причина> §7- §fзаблокировать игрока."
                            : REFUSED + "§c/mute <игрок> <время> <док-ва> <причина> §7- §fзамутить игрока.",
                    REFUSED + (command.equals("ban") ? "§fВы не можете заблокировать самого себя." : "§fВы не можете заблокировать чат самому себе."),
                    REFUSED + "§fВы не можете заблокировать данного пользователя.",
                    REFUSED + "§fУказано неверное время блокировки."), lines);
        }
        int mark = mark();
        // PunHeld already has unexpired rows from reset in both tables.
        run("console ban PunHeld 1h x y", "console mute PunHeld 1h x y");
        await(mark, REFUSED + "§fЭтот игрок уже заблокирован.");
        await(mark, REFUSED + "§fЧат этого игрока уже заблокирован.");
        run("quit PunAdmin");
    }

    @Test
    void banAndMuteRefuseAnOfflineAdminNotLoadedBefore() {
        // Neither admin is online. The wait leaves room for the asynchronous refusals, and no row
        // may be written for either.
        List<String> lines = run("console ban PunBossBan 1h x y", "console mute PunBossMute 1h x y", "wait 500");
        assertEquals(2, lines.stream().filter((REFUSED + "§fВы не можете заблокировать данного пользователя.")::equals).count(), lines::toString);
        assertNull(sql("Proxy", "SELECT name FROM bans WHERE name = 'punbossban'"));
        assertNull(sql("Proxy", "SELECT name FROM mutes WHERE name = 'punbossmute'"));
    }

    @Test
    void endedPunishmentsNoLongerHold() {
        // PunOld's rows ended before reset finished, so joining and chatting go through.
        List<String> lines = run("join PunOld", "wait 500", "chat PunOld hi");
        assertTrue(lines.contains("[chat -> PunOld] <PunOld> hi"), lines::toString);
        assertFalse(lines.stream().anyMatch(line -> line.startsWith("[kick -> PunOld]")), lines::toString);
        run("quit PunOld");
    }
}
