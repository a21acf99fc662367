/*
 * Registers a small leader board with the plugin's board manager and follows the packets one
 * joined player receives. It checks that item frames spawn and map tiles arrive while the player
 * is near, that the board redraws on each delay, that the frames are destroyed when the player
 * walks away or changes world, and that they respawn on return. The draw callback counts its calls
 * and keeps the rendered image, so map packets can be matched by tile hash.
 */
package ru.melvetia.core.bukkit.banerboard;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.server.v1_12_R1.EnumDirection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.map.MapPalette;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.banerboard.updatable.leader.Leader;
import ru.melvetia.core.bukkit.banerboard.updatable.leader.LeaderBoard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.since;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class LeaderBoardTest {

    @Test
    void leaderBoardIsSpawnedNearRedrawnAndDestroyedFar() {
        run("join TabBoard");
        AtomicInteger draws = new AtomicInteger();
        // Shared between the draw callback and the assertions below, which read the latest image.
        AtomicReference<byte[]> image = new AtomicReference<>();
        // A short example: two maps wide, one leader, redrawn every second.
        LeaderBoard board = new LeaderBoard(new Location(Bukkit.getWorld("world"), 10, 70, 0), EnumDirection.NORTH, 2,
                "&f%s. &a%s &7- &e%s", "&cЛидеры", b -> {
            draws.incrementAndGet();
            b.update(Collections.singletonList(new Leader("1", "TabBoard", "100")));
            image.set(MapPalette.imageToBytes(b.getMapRender().getBufferedImage()));
        });
        board.setDelay(1);
        // The mark is taken before registering so the first spawn packets fall inside the awaited
        // range.
        int mark = mark();
        Main.getInstance().getUpdatableBoardManager().register(board);
        try {
            // 2 x 4 frames from the top-left corner, each map a 128x128 tile of the image.
            String frame = await(mark, "[packet -> TabBoard] SpawnEntity{", "type=71, x=10.0, y=70.0, z=0.0, data=2");
            // The opposite corner frame sits here: facing north, columns run toward lower x and
            // rows run downward, so row 3, column 1 is at x=9, y=67.
            await(mark, "[packet -> TabBoard] SpawnEntity{", "x=9.0, y=67.0, z=0.0");
            await(mark, "[packet -> TabBoard] Map{", "columns=128, rows=128", tile(image.get(), 0, 0));
            await(mark, "[packet -> TabBoard] Map{", tile(image.get(), 3, 1));

            int drawn = draws.get();
            run("wait 2500");
            assertTrue(draws.get() > drawn);
            // Eight spawns in all, 2 columns × 4 rows: redraws resend map data but never spawn new
            // frames.
            assertEquals(8, since(mark).stream().filter(line -> line.startsWith("[packet -> TabBoard] SpawnEntity{")).count());

            // The first frame's entity id is cut from its spawn line, so a destroy packet naming
            // that id proves the frames were removed.
            String destroy = "[packet -> TabBoard] EntityDestroy{ids=[" + frame.split("id=")[1].split(",")[0] + "]}";
            mark = mark();
            run("move TabBoard 110 65 0");
            await(mark, destroy);
            mark = mark();
            run("move TabBoard 10 65 0");
            await(mark, "[packet -> TabBoard] SpawnEntity{", "type=71, x=10.0, y=70.0");
            // A second world makes the last move change world at the same coordinates. The board
            // lives in "world", so it must be destroyed even though x, y and z are unchanged.
            Bukkit.createWorld(new WorldCreator("tabworld"));
            mark = mark();
            run("move TabBoard 10 65 0 tabworld");
            await(mark, destroy);
        } finally {
            // Unregistering in finally stops further redraws from reaching later tests.
            Main.getInstance().getUpdatableBoardManager().unregister(board);
            run("quit TabBoard");
        }
    }

    private static String tile(byte[] image, int row, int column) {
        byte[] tile = new byte[128 * 128];
        // The image is row-major and 256 bytes wide. Line y of tile (row, column) starts at
        // (row×128+y)×256+column×128; for example, row 3, column 1, y 0 gives 98304+128=98432.
        for (int y = 0; y < 128; y++) System.arraycopy(image, (row * 128 + y) * 256 + column * 128, tile, y * 128, 128);
        return "hash=" + Integer.toHexString(Arrays.hashCode(tile));
    }
}
