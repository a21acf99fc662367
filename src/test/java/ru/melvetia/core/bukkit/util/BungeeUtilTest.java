/*
 * Checks BungeeUtil's network-wide player count and ChatUtil's cross-server messages over the
 * BungeeCord plugin channel. The count is requested repeatedly through an online player. Only an
 * answer for ALL changes getOnline and the tab footer. A message to a player on another server
 * goes out as a plugin message.
 */
package ru.melvetia.core.bukkit.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class BungeeUtilTest {

    @Test
    void proxyCountIsAskedKeptAndShownAndMessagesGoOut() {
        int mark = mark();
        run("join ModCount");
        // Asked every 40 ticks through any online player.
        await(mark, "[plugin-message -> ", "channel=BungeeCord", "PlayerCount..ALL");
        // A second request after a fresh mark shows the count is asked again, not once.
        await(mark(), "[plugin-message -> ", "PlayerCount..ALL");

        run("pluginmsg ModCount BungeeCord utf:PlayerCount utf:lobby int:99");
        // An answer for the "lobby" server leaves the total unchanged.
        assertNotEquals(99, BungeeUtil.getOnline());
        mark = mark();
        run("pluginmsg ModCount BungeeCord utf:PlayerCount utf:ALL int:37");
        assertEquals(37, BungeeUtil.getOnline());
        await(mark, "[packet -> ModCount] PlayerListHeaderFooter{", "§fОнлайн: §c37");

        // ModFar is not online here, so the message can only go out through the channel.
        ChatUtil.sendBungeeMessage("ModFar", "привет");
        await(mark, "[plugin-message -> ", "channel=BungeeCord", "Message..ModFar..привет");
        run("quit ModCount");
    }
}
