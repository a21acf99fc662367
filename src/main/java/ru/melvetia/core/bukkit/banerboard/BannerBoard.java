/*
 * Splits one large image into a grid of map-sized tiles and shows each tile to players as a
 * separate frame fragment placed in the world. The constructor sizes a single shared
 * BoardMapRender image at 128 pixels per column and row, then places one BoardFrameFragment per
 * cell, counting from the given location. Callers draw into the render, then call updateMap to
 * turn the image into map bytes and push them out. spawn, destroy and update only forward a player
 * to every fragment.
 */
package ru.melvetia.core.bukkit.banerboard;

import io.netty.util.internal.ConcurrentSet;

import java.awt.image.BufferedImage;
import java.util.Set;

import lombok.Getter;

import net.minecraft.server.v1_12_R1.EnumDirection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.map.MapPalette;

@Getter
public class BannerBoard {
    /**
     * Indexed as [row][column]; row 0 is the top row, since rows step downward from the anchor
     * location.
     */
    private final BoardFrameFragment[][] fragments;
    private final BoardMapRender mapRender;
    private final Location location;
    /**
     * Not changed by this class; BannerBoardManager adds and removes players here to track who has
     * the fragments spawned.
     */
    private final Set<Player> recipients = new ConcurrentSet<>();


    public BannerBoard(Location location, EnumDirection direction, int columns, int rows) {
        if (columns == 0 || rows == 0)
            throw new IllegalStateException("Rows or Columns must > 0");

        // One 128x128 map per cell, so 4 columns by 2 rows give a 512x256 image.
        mapRender = new BoardMapRender(new BufferedImage(columns * 128, rows * 128, BufferedImage.TYPE_4BYTE_ABGR));
        fragments = new BoardFrameFragment[rows][columns];

        for (int y = 0; y < rows; y++)
            for (int x = 0; x < columns; x++) {
                // Each cell needs its own copy, because Location.add changes the object it is
                // called on.
                Location loc = location.clone();

                // Columns run sideways along the wall, in a direction set by the facing, and rows
                // always go down one block. For SOUTH at (10, 64, 5), the cell at row 1, column 2
                // lands at (12, 63, 5).
                switch (direction) {
                    case NORTH:
                        loc.add(-x, -y, 0);
                        break;

                    case WEST:
                        loc.add(0, -y, x);
                        break;

                    case EAST:
                        loc.add(0, -y, -x);
                        break;

                    case SOUTH:
                        loc.add(x, -y, 0);
                        break;
                    default:
                        // Only the four horizontal facings have a layout here, so any other
                        // direction stops construction.
                        throw new IllegalStateException("direction UP, DOWN not supported");
                }

                fragments[y][x] = new BoardFrameFragment(loc, direction);
            }

        this.location = location;
    }

    public void updateMap() {
        // The palette conversion runs once for the whole image, and each fragment is given that
        // same buffer.
        byte[] buffer = MapPalette.imageToBytes(mapRender.getBufferedImage());

        // Each fragment receives its row, its column and the full image width along with the
        // shared buffer.
        for (int row = 0; row < getFragments().length; row++)
            for (int column = 0; column < getFragments()[row].length; column++)
                getFragments()[row][column].createMapPacket(
                        buffer, row, column, mapRender.getBufferedImage().getWidth()
                );

        // Goes to every online player, not only to those in recipients.
        Bukkit.getOnlinePlayers().forEach(this::update);
    }

    public void spawn(Player player) {
        for(BoardFrameFragment[] row : fragments)
            for (BoardFrameFragment fragment : row)
                fragment.spawn(player);
    }

    public void destroy(Player player) {
        for(BoardFrameFragment[] row : fragments)
            for (BoardFrameFragment fragment : row)
                fragment.destroy(player);
    }

    public void update(Player player) {
        for(BoardFrameFragment[] row : fragments)
            for (BoardFrameFragment fragment : row)
                fragment.update(player);
    }
}
