/*
 * A banner board that is redrawn on a timer. It holds the drawing callback, the redraw interval in
 * seconds and the time of the next redraw, and UpdatableBoardManager reads these values.
 */
package ru.melvetia.core.bukkit.banerboard.updatable;

import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.server.v1_12_R1.EnumDirection;

import org.bukkit.Location;

import ru.melvetia.core.bukkit.banerboard.BannerBoard;
import ru.melvetia.core.bukkit.banerboard.BoardMapRender;

@Getter
public class UpdatableBoard extends BannerBoard {
    /**
     * Must be set before UpdatableBoardManager.register, which calls it at once.
     */
    private Consumer<BoardMapRender> renderer;
    /**
     * In seconds; the manager multiplies it by 1000 to get milliseconds.
     */
    private int delay = 60;
    /**
     * Epoch milliseconds; 0 means the board is not scheduled yet.
     */
    private long nextUpdate = 0;

    public UpdatableBoard(Location location, EnumDirection direction, int columns, int rows) {
        super(location, direction, columns, rows);
    }


    public void setRenderer(Consumer<BoardMapRender> renderer) {
        this.renderer = renderer;
    }

    public UpdatableBoard setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public void setNextUpdate(long nextUpdate) {
        this.nextUpdate = nextUpdate;
    }
}
