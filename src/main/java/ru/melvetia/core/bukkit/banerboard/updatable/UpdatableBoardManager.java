/*
 * Redraws registered updatable boards on a timer. register schedules the first redraw, draws once
 * and hands the board to BannerBoardManager, which shows it. On each run, a board whose time has
 * come gets a new time, is redrawn through its renderer and has its map packets rebuilt.
 */
package ru.melvetia.core.bukkit.banerboard.updatable;

import io.netty.util.internal.ConcurrentSet;

import java.util.Set;

import org.bukkit.scheduler.BukkitRunnable;

import ru.melvetia.core.bukkit.Main;

public class UpdatableBoardManager extends BukkitRunnable {
    private Set<UpdatableBoard> boards = new ConcurrentSet<>();

    public void register(UpdatableBoard board) {
        // With the default delay of 60, the next redraw falls 60000 ms after registration.
        board.setNextUpdate(board.getDelay() * 1000L + System.currentTimeMillis());

        // Drawing comes first so that BannerBoardManager.register, which calls updateMap, builds
        // packets from the finished picture.
        board.getRenderer().accept(board.getMapRender());
        Main.getInstance().getBannerBoardManager().register(board);
        boards.add(board);
    }

    public void unregister(UpdatableBoard board) {
        boards.remove(board);
        Main.getInstance().getBannerBoardManager().unregister(board);
    }

    @Override
    public void run() {
        boards.forEach(board -> {
            // A board whose nextUpdate is still 0 is skipped until register schedules it.
            if(board.getNextUpdate() <= System.currentTimeMillis() && board.getNextUpdate() != 0) {
                // The next time is set before drawing, so a redraw that takes long still does not
                // change the interval.
                board.setNextUpdate(board.getDelay() * 1000L + System.currentTimeMillis());
                board.getRenderer().accept(board.getMapRender());
                board.updateMap();
            }
        });
    }
}
