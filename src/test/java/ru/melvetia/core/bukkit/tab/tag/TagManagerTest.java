/*
 * Checks floating name tags made of fake entities. Each player's tag is shown to others but not to
 * the player himself. It follows moves, sneaking and world changes, changes with the prefix, is
 * destroyed in spectator mode and is not shown after its owner leaves. The tag's entity id is read
 * from the first metadata line and used to match every later packet.
 */
package ru.melvetia.core.bukkit.tab.tag;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class TagManagerTest {

    @Test
    void nameTagIsSeenByOthersFollowsAndChanges() {
        sql("Core", "DELETE FROM player_group WHERE name IN ('TabTagSteve', 'TabTagAlex')");
        int mark = mark();
        run("join TabTagSteve", "join TabTagAlex");
        String alex = "[packet -> TabTagAlex] ";
        String shown = await(mark, alex + "EntityMetadata{", "0:byte=32, 2:string=§fP §7| §fTabTagSteve §f, 3:boolean=true, 5:boolean=true");
        // Takes the digits between "id=" and the next comma of the metadata line.
        String id = shown.split("id=")[1].split(",")[0];
        // The tag sits 0.18 below the position used: a move to y=65 gives 64.82, and a teleport to
        // 64 gives 63.82.
        await(mark, alex + "SpawnEntityLiving{id=" + id, "type=30, x=0.5, y=64.82");
        await(mark, "[packet -> TabTagSteve] EntityMetadata{", "TabTagAlex");
        // Steve is never sent metadata carrying his own tag text.
        assertTrue(since(mark).stream().noneMatch(line -> line.startsWith("[packet -> TabTagSteve] EntityMetadata") && line.contains("§fTabTagSteve")));

        mark = mark();
        run("console rp user TabTagSteve setprefix &c[Boss]");
        // The &c prefix arrives as §c and replaces the default "§fP §7| §f" part.
        await(mark, alex + "EntityMetadata{id=" + id + ", values=[2:string=§c[Boss]TabTagSteve §f]}");

        mark = mark();
        run("move TabTagSteve 5 65 5", "sneak TabTagSteve on", "sneak TabTagSteve off");
        await(mark, alex + "EntityTeleport{id=" + id + ", x=5.0, y=64.82");
        // Sneaking changes byte 0 from 32 to 34, and stopping restores 32.
        await(mark, alex + "EntityMetadata{id=" + id + ", values=[0:byte=34]}");
        await(mark, alex + "EntityMetadata{id=" + id + ", values=[0:byte=32]}");

        // A teleport into another world moves the tag and sends it again.
        mark = mark();
        // The op is needed before /tppos can be used.
        run("op TabTagSteve", "chat TabTagSteve /tppos tabworld 0 64 0 -override");
        await(mark, alex + "EntityTeleport{id=" + id + ", x=0.0, y=63.82");
        await(mark, alex + "SpawnEntityLiving{id=" + id + ",", "x=0.0, y=63.82");

        // Another mode keeps the one tag.
        mark = mark();
        run("chat TabTagSteve /gamemode 1", "wait 1100");
        // Any spawn Alex receives during the mode change must use the same tag id.
        assertTrue(since(mark).stream().noneMatch(line -> line.startsWith(alex + "SpawnEntityLiving") && !line.contains("id=" + id + ",")), since(mark)::toString);

        // Hidden in spectator mode, a new tag when leaving it.
        mark = mark();
        run("chat TabTagSteve /gamemode 3");
        await(mark, alex + "EntityDestroy{ids=[" + id + "]}");
        mark = mark();
        run("wait 1100", "chat TabTagSteve /gamemode 0");
        // Only the text is checked, since leaving spectator makes a new tag.
        await(mark, alex + "EntityMetadata{", "2:string=§c[Boss]TabTagSteve §f");

        // A respawn shows no tag of a player who left.
        run("quit TabTagSteve");
        mark = mark();
        Player alexPlayer = Bukkit.getPlayer("TabTagAlex");
        // The event is called directly, so respawn handling runs without a death.
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(alexPlayer, alexPlayer.getLocation()));
        run("wait 300");
        assertTrue(since(mark).stream().noneMatch(line -> line.startsWith(alex) && line.contains("TabTagSteve")), since(mark)::toString);
        run("quit TabTagAlex");
    }
}
