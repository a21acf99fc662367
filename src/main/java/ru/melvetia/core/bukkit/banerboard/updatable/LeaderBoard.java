/*
 * Draws a ranking board of up to ten entries on a grid of map tiles. The board is its own
 * renderer: accept() clears the canvas, paints the background or plain white, and draws the title.
 * It then hands itself to the stored updater. update() stores a leader list, writes one line per
 * rank, disposes the graphics and pushes the map.
 */
package ru.melvetia.core.bukkit.banerboard.updatable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;

import net.minecraft.server.v1_12_R1.EnumDirection;

import org.bukkit.Location;

import ru.melvetia.core.bukkit.banerboard.BoardMapRender;
import ru.melvetia.core.bukkit.banerboard.updatable.leader.Leader;
import ru.melvetia.core.bukkit.util.ChatUtil;

@Getter
@Setter
public class LeaderBoard extends UpdatableBoard implements Consumer<BoardMapRender> {

    /**
     * Width in map tiles, each 128 pixels wide; the height is fixed at 4 tiles, or 512 pixels.
     */
    private int width;
    private String format, title;
    private BufferedImage background;
    /**
     * Starts empty, so every row shows the placeholder until update() receives data.
     */
    private List<Leader> leaders = Collections.emptyList();
    private Consumer<LeaderBoard> updater;

    public LeaderBoard(Location location, EnumDirection direction, int width, String format, String title, Consumer<LeaderBoard> updater) {
        super(location, direction, width, 4);
        this.format = format;
        this.title = title;
        this.updater = updater;
        this.width = width;
        // Registers this board as its own renderer, so drawing goes through accept().
        this.setRenderer(this);
    }

    @Override
    public void accept(BoardMapRender boardMapRender) {
        Graphics2D graphics = boardMapRender.createGraphics();
        graphics.clearRect(0, 0, width * 128, 512);

        if (background != null)
            graphics.drawImage(background, 0, 0, null);
        else {
            Color prev = graphics.getColor();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width * 128, 512);
            graphics.setColor(prev);
        }

        graphics.setFont(graphics.getFont().deriveFont(Font.PLAIN, 40));
        boardMapRender.drawCenteredString(ChatUtil.color(title), 50);
        // The title is already drawn here, so rows written by the updater appear on top of it.
        updater.accept(this);
    }

    public void update (List<Leader> leaders) {
        this.leaders = leaders;
        BoardMapRender render = this.getMapRender();
        render.getGraphics().setFont(render.getGraphics().getFont().deriveFont(Font.PLAIN, 30));

        // Always draws exactly ten rows, from y=100 down to y=478 (100 + 9 * 42). Entries past the
        // tenth are ignored, and missing ones get the placeholder text.
        for (int i = 0; i < 10; i++) {
            Leader leader = leaders.size() - 1 >= i ? leaders.get(i) : null;
            render.drawCenteredString(leader == null ? "§7§oЗагрузка..." : ChatUtil.text(format, leader.getPos(), leader.getName(), leader.getValue()), 100 + i * 42);
        }

        // Drawing finishes before the graphics are released and the map is pushed.
        render.getGraphics().dispose();
        this.updateMap();
    }

    /**
     * Lets the IOException from ImageIO.read escape without declaring it.
     */
    @SneakyThrows
    public LeaderBoard setBackground (InputStream is) {
        // ImageIO.read returns null when no reader recognizes the stream's format.
        BufferedImage image = ImageIO.read(is);
        // The image must be readable and fit the board, e.g. width 3 allows at most 384 by 512
        // pixels.
        if (image == null || image.getWidth() > width * 128 || image.getHeight() > 512) {
            throw new IllegalArgumentException();
        }
        this.background = image;
        return this;
    }
}
