/*
 * Runs TeleportUtil on the test server for one joined player and checks the title, teleport and
 * chat lines printed after a mark. Three phases share that player and TeleportUtil: a full wait
 * with a title that ignores a second request, a shorter wait while no-damage ticks remain, and a
 * request cancelled by moving. The getOnTeleport cache is emptied between phases so that an entry
 * left by the previous phase cannot make the next request be ignored.
 */
package ru.melvetia.core.bukkit.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.Main;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class TeleportUtilTest {

    @Test
    void teleportWaitsShowsTitleAndIsCancelledByMoving() {
        run("join TabPort");
        Player player = Bukkit.getPlayerExact("TabPort");
        TeleportUtil teleports = new TeleportUtil(Main.getInstance());

        // 35 ticks; a second request meanwhile is ignored.
        int mark = mark();
        long start = System.currentTimeMillis();
        teleports.teleport(player, new Location(player.getWorld(), 40, 65, 40), "§aВперёд", "§fСтойте");
        teleports.teleport(player, new Location(player.getWorld(), 80, 65, 80), "§aВторой", "");
        await(mark, "[title -> TabPort] title=§aВперёд subtitle=§fСтойте fadeIn=4 stay=36 fadeOut=4");
        await(mark, "[teleport -> TabPort] world 40.0,65.0,40.0");
        // 35 ticks at 20 per second is 1750 ms, so the 1500 ms bound leaves room for timing slack.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertTrue(since(mark).stream().noneMatch(line -> line.contains("Второй") || line.contains("80.0")));

        // 10 ticks while no-damage ticks are left.
        teleports.getOnTeleport().invalidateAll();
        player.setNoDamageTicks(5);
        start = System.currentTimeMillis();
        teleports.teleport(player, new Location(player.getWorld(), 50, 65, 50), "", "");
        await(mark, "[teleport -> TabPort] world 50.0,65.0,50.0");
        // 10 ticks is 500 ms, well under the 1750 ms of a full wait.
        assertTrue(System.currentTimeMillis() - start < 1200);

        // Moving two blocks from where it was asked cancels it.
        teleports.getOnTeleport().invalidateAll();
        // A fresh mark, so the teleport check below sees only this phase's lines and not the
        // earlier teleports.
        mark = mark();
        teleports.teleport(player, new Location(player.getWorld(), 60, 65, 60), "", "");
        run("move TabPort 52 65 50");
        await(mark, "[chat -> TabPort] §cТелепортация отменена");
        assertTrue(since(mark).stream().noneMatch(line -> line.startsWith("[teleport -> TabPort]")));
        player.setNoDamageTicks(0);
        run("quit TabPort");
    }
}
