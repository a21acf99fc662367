/*
 * A leaderboard drawn onto an updatable board four maps tall, made of a title and ten ranked
 * lines. The board is its own renderer: on each timed redraw, accept clears the image, paints the
 * background and title, then hands itself to the updater. The updater is expected to call update
 * with the current leaders, which draws the lines and pushes new map packets.
 */
package ru.melvetia.core.bukkit.banerboard.updatable.leader;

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
import ru.melvetia.core.bukkit.banerboard.updatable.UpdatableBoard;
import ru.melvetia.core.bukkit.util.ChatUtil;

@Getter @Setter
public class LeaderBoard extends UpdatableBoard implements Consumer<BoardMapRender> {
    /**
     * Number of map columns; the pixel width is width * 128, and the height is always 512.
     */
    private int width;
    private String format;
    private String title;
    private BufferedImage background;
    /**
     * Starts empty so that reads before the first update see no leaders instead of null.
     */
    private List<Leader> leaders = Collections.emptyList();
    private Consumer<LeaderBoard> updater;

    public LeaderBoard(Location location, EnumDirection direction, int width, String format, String title, Consumer<LeaderBoard> updater) {
        // Always four rows, giving 512 pixels of height for the title and ten lines.
        super(location, direction, width, 4);

        this.format = format;
        this.title = title;
        this.updater = updater;
        this.width = width;

        // Registers the board as its own renderer, so UpdatableBoardManager calls accept on each
        // redraw.
        setRenderer(this);
    }

    @Override
    public void accept(BoardMapRender render) {
        Graphics2D graphics = render.createGraphics();
        // 512 is the fixed 4 rows * 128 pixels.
        graphics.clearRect(0, 0, width * 128, 512);

        if (background != null)
            graphics.drawImage(background, 0, 0, null);
        else {
            // Restores the earlier color after the white fill, so later text drawing is not white
            // on white.
            Color color = graphics.getColor();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width * 128, 512);
            graphics.setColor(color);
        }

        graphics.setFont(graphics.getFont().deriveFont(Font.PLAIN, 40f));
        // The title is drawn at size 40 and centered at y = 50, above the leader lines that start
        // at 100.
        render.drawCenteredString(ChatUtil.color(title), 50);
        updater.accept(this);
    }

    public void update(List<Leader> leaders) {
        this.leaders = leaders;

        BoardMapRender render = getMapRender();
        // The lines use size 30, smaller than the title.
        render.getGraphics().setFont(render.getGraphics().getFont().deriveFont(Font.PLAIN, 30f));

        for (int i = 0; i < 10; i++) {
            Leader leader = leaders.size() - 1 >= i ? leaders.get(i) : null;

            render.drawCenteredString(leader == null ? "§7§oЗагрузка..." :
                    ChatUtil.text(format, leader.getPos(), leader.getName(), leader.getValue()), 100 + (i * 42));
        }

        render.getGraphics().dispose();
        // Builds the map packets and sends them straight away, without waiting for the manager's
        // next run.
        updateMap();
    }

    @SneakyThrows
    public LeaderBoard setBackground(InputStream is) {
        background = ImageIO.read(is);
        return this;
    }
}
