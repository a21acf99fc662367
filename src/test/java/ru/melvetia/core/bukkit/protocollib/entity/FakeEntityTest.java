/*
 * Checks fake mobs that exist only as packets. A giant, a slime and a silverfish are made at one
 * location, shown to a joined player, updated, clicked and destroyed. Each step is confirmed from
 * the packets logged for that player, with expected lines built from each entity's getEntityId().
 */
package ru.melvetia.core.bukkit.protocollib.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.protocollib.entity.impl.FakeGiant;
import ru.melvetia.core.bukkit.protocollib.entity.impl.FakeSilverfish;
import ru.melvetia.core.bukkit.protocollib.entity.impl.FakeSlime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class FakeEntityTest {

    @Test
    void fakeMobsAreShownToViewersAndRunTheirClick() {
        // The mark is taken before the join so that every packet sent to TabFake after it can be
        // awaited.
        int mark = mark();
        run("join TabFake");
        Player player = Bukkit.getPlayerExact("TabFake");
        Location at = new Location(player.getWorld(), 3, 65, 3);
        FakeGiant giant = new FakeGiant(at);
        giant.setClickAction(p -> p.sendMessage("§aГигант"));
        FakeSlime slime = new FakeSlime(at);
        // A size set before viewers are added goes into the metadata sent with the spawn;
        // setSize(5) afterwards sends a metadata update on its own.
        slime.setSize(3);
        FakeSilverfish fish = new FakeSilverfish(at);
        giant.addViewers(player);
        slime.addViewers(player);
        fish.addViewers(player);
        String to = "[packet -> TabFake] ";
        await(mark, to + "SpawnEntityLiving{id=" + giant.getEntityId() + ",", "type=53, x=3.0, y=65.0, z=3.0");
        await(mark, to + "SpawnEntityLiving{id=" + slime.getEntityId() + ",", "type=55");
        await(mark, to + "EntityMetadata{id=" + slime.getEntityId() + ", values=[12:int=3]}");
        await(mark, to + "SpawnEntityLiving{id=" + fish.getEntityId() + ",", "type=60");
        slime.setSize(5);
        await(mark, to + "EntityMetadata{id=" + slime.getEntityId() + ", values=[12:int=5]}");

        // Only the clickable one answers; an id no fake entity has is left alone.
        mark = mark();
        run("use TabFake " + giant.getEntityId(), "use TabFake " + fish.getEntityId(), "use TabFake 12345", "wait 200");
        await(mark, "[chat -> TabFake] §aГигант");
        // Exactly one matching line, the giant's reply: the fish has no click action, and the
        // unknown id causes neither a reply nor an error.
        assertEquals(1, since(mark).stream().filter(line -> line.contains("TabFake] §") || line.startsWith("[error")).count());

        // Destroyed once for a viewer, and for every fake entity when the viewer leaves.
        fish.removeViewers(player);
        // The second removal sends nothing more, as the count of exactly one destroy for the fish
        // shows.
        fish.removeViewers(player);
        run("quit TabFake");
        await(mark, to + "EntityDestroy{ids=[" + giant.getEntityId() + "]}");
        assertEquals(1, since(mark).stream().filter(line -> line.contains("EntityDestroy{ids=[" + fish.getEntityId() + "]")).count());
    }
}
