package ru.melvetia.core.bukkit.banerboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import lombok.Getter;

/**
 * Draws on a banner board's image. The graphics are the ones last created, which the board's
 * renderer disposes of when it is done.
 */
@Getter
public class BoardMapRender {

    /**
     * The colours of the codes §0 to §f.
     */
    private static final int[] COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final BufferedImage bufferedImage;
    private Graphics2D graphics;

    public BoardMapRender(BufferedImage bufferedImage) {
        this.bufferedImage = bufferedImage;
    }

    public Graphics2D createGraphics() {
        graphics = bufferedImage.createGraphics();
        return graphics;
    }

    /**
     * Draws the text centred across the image with its baseline at y. A '§' code switches the
     * colour (§0-§f), bold (§l), italic (§o) or back to the start (§r); other codes are left out.
     */
    public void drawCenteredString(String text, int y) {
        int width = drawRuns(text, 0, y, false);
        drawRuns(text, (bufferedImage.getWidth() - width) / 2, y, true);
    }

    /**
     * Walks the text run by run from x, drawing only when asked, and returns its width. The
     * graphics get their colour and font back at the end.
     */
    private int drawRuns(String text, int x, int y, boolean draw) {
        Color startColor = graphics.getColor();
        Font startFont = graphics.getFont();
        int startX = x;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            boolean code = i + 1 < text.length() && text.charAt(i) == '§';
            if (i < text.length() && !code) {
                run.append(text.charAt(i));
                continue;
            }

            // A run ends at a code or at the end of the text.
            if (draw) graphics.drawString(run.toString(), x, y);
            x += graphics.getFontMetrics().stringWidth(run.toString());
            run.setLength(0);
            if (!code) break;

            char c = Character.toLowerCase(text.charAt(++i));
            int index = "0123456789abcdef".indexOf(c);
            if (index >= 0) {
                graphics.setColor(new Color(COLORS[index]));
                graphics.setFont(startFont);
            } else if (c == 'l') {
                graphics.setFont(graphics.getFont().deriveFont(graphics.getFont().getStyle() | Font.BOLD));
            } else if (c == 'o') {
                graphics.setFont(graphics.getFont().deriveFont(graphics.getFont().getStyle() | Font.ITALIC));
            } else if (c == 'r') {
                graphics.setColor(startColor);
                graphics.setFont(startFont);
            }
        }

        graphics.setColor(startColor);
        graphics.setFont(startFont);
        return x - startX;
    }

}
