/*
 * Follows the tab-list packets that one player's state produces for himself and for others: a
 * header, a scoreboard team whose name starts with a sort number, and a display name. It checks
 * that a late joiner gets the latest packets and that unchanged state is not sent again. It also
 * checks that a group change moves the player into a new team, and that a newly registered
 * TabViewBuilder view resends names and rebuilds the teams. The finally block registers a default
 * builder again so later tests see the usual view.
 */
package ru.melvetia.core.bukkit.tab;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.LINES;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class NameTagTest {

    @Test
    void tabEntriesGoOutOnChangeAndToLateJoiners() {
        // With no group rows, Steve shows the default "P" prefix.
        sql("Core", "DELETE FROM player_group WHERE name IN ('TabSteve', 'TabAlex')");
        int mark = mark();
        run("join TabSteve");
        await(mark, "[packet -> TabSteve] PlayerListHeaderFooter{header=\\n§cSample§fServer\\n§fСервер: ", "§fОнлайн: §c");
        await(mark, "[packet -> TabSteve] ScoreboardTeam{name=019TabSteve,", "visibility=never", "members=[TabSteve]");
        await(mark, "[packet -> TabSteve] PlayerInfo{action=UPDATE_DISPLAY_NAME", "displayName=§fP §7| §fTabSteve §f}");

        // Alex gets Steve's last packets, which are not broadcast again while they stay the same.
        mark = mark();
        run("join TabAlex", "wait 1000");
        await(mark, "[packet -> TabAlex] ScoreboardTeam{name=019TabSteve,");
        await(mark, "[packet -> TabAlex] PlayerInfo{", "name=TabSteve");
        // A fresh mark after the one-second wait; nothing about Steve may be sent during the
        // following second.
        int quiet = mark();
        run("wait 1000");
        assertTrue(since(quiet).stream().noneMatch(line -> line.contains("019TabSteve") || line.contains("{name=TabSteve")
                || line.contains("TabSteve] PlayerListHeaderFooter")));

        // ADMIN sorts first: the team and info go out again, Steve's header does not.
        mark = mark();
        // The team moves from "019TabSteve" to "002TabSteve", and the old team is removed with
        // mode=1.
        run("console rp user TabSteve parent set ADMIN");
        await(mark, "[packet -> TabAlex] ScoreboardTeam{name=002TabSteve,");
        await(mark, "[packet -> TabAlex] ScoreboardTeam{name=019TabSteve, mode=1");
        await(mark, "[packet -> TabAlex] PlayerInfo{", "name=TabSteve");
        assertTrue(since(mark).stream().noneMatch(line -> line.contains("TabSteve] PlayerListHeaderFooter")));

        try {
            mark = mark();
            TabViewBuilder.builder().display(p -> "§e" + p.getName()).buildAndRegister();
            await(mark, "[packet -> TabAlex] PlayerInfo{", "name=TabSteve", "displayName=§eTabSteve}");
            // The team the clients have is removed before it is created again.
            String removed = await(mark, "[packet -> TabAlex] ScoreboardTeam{name=002TabSteve, mode=1");
            // The search starts at the removal line, so creation has to come after it.
            await(LINES.indexOf(removed), "[packet -> TabAlex] ScoreboardTeam{name=002TabSteve, mode=0");
        } finally {
            TabViewBuilder.builder().buildAndRegister();
        }
        run("wait 1000");
        mark = mark();
        run("quit TabSteve");
        // On quit, Steve's team is removed for the other player.
        await(mark, "[packet -> TabAlex] ScoreboardTeam{name=002TabSteve, mode=1");
        run("quit TabAlex");
    }
}
