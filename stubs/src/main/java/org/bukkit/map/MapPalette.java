// Stand-in for the Bukkit API 1.12.2: the colours a map can show, and images turned into map
// colour bytes (own palette table and nearest-colour matching).
package org.bukkit.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public final class MapPalette {

    /**
     * The base colours of 1.12 maps (index 0, none, is transparent). Each base colour b gives four
     * map colours 4b..4b+3, at the brightness SHADES names.
     */
    private static final int[][] BASE = {
            {0, 0, 0}, {127, 178, 56}, {247, 233, 163}, {199, 199, 199}, {255, 0, 0}, {160, 160, 255},
            {167, 167, 167}, {0, 124, 0}, {255, 255, 255}, {164, 168, 184}, {151, 109, 77}, {112, 112, 112},
            {64, 64, 255}, {143, 119, 72}, {255, 252, 245}, {216, 127, 51}, {178, 76, 216}, {102, 153, 216},
            {229, 229, 51}, {127, 204, 25}, {242, 127, 165}, {76, 76, 76}, {153, 153, 153}, {76, 127, 153},
            {127, 63, 178}, {51, 76, 178}, {102, 76, 51}, {102, 127, 51}, {153, 51, 51}, {25, 25, 25},
            {250, 238, 77}, {92, 219, 213}, {74, 128, 255}, {0, 217, 58}, {129, 86, 49}, {112, 2, 0},
            {209, 177, 161}, {159, 82, 36}, {149, 87, 108}, {112, 108, 138}, {186, 133, 36}, {103, 117, 53},
            {160, 77, 78}, {57, 41, 35}, {135, 107, 98}, {87, 92, 92}, {122, 73, 88}, {76, 62, 92},
            {76, 50, 35}, {76, 82, 42}, {142, 60, 46}, {37, 22, 16}
    };
    private static final int[] SHADES = {180, 220, 255, 135};
    private static final Color[] COLORS = new Color[BASE.length * 4];

    static {
        for (int base = 0; base < BASE.length; base++) {
            for (int shade = 0; shade < 4; shade++) {
                int m = SHADES[shade];
                COLORS[base * 4 + shade] = base == 0 ? new Color(0, 0, 0, 0)
                        : new Color(BASE[base][0] * m / 255, BASE[base][1] * m / 255, BASE[base][2] * m / 255);
            }
        }
    }

    public static final byte TRANSPARENT = 0;

    private MapPalette() {
    }

    /**
     * The map colour nearest to the colour (a "redmean" weighted distance); transparent for alpha
     * below 128.
     */
    public static byte matchColor(Color color) {
        if (color.getAlpha() < 128) return TRANSPARENT;
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 4; i < COLORS.length; i++) {
            double distance = distance(color, COLORS[i]);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return (byte) best;
    }

    public static byte matchColor(int r, int g, int b) {
        return matchColor(new Color(r, g, b));
    }

    public static Color getColor(byte index) {
        return COLORS[index & 0xFF];
    }

    private static double distance(Color c1, Color c2) {
        double rmean = (c1.getRed() + c2.getRed()) / 2.0;
        double r = c1.getRed() - c2.getRed();
        double g = c1.getGreen() - c2.getGreen();
        double b = c1.getBlue() - c2.getBlue();
        return (2 + rmean / 256) * r * r + 4 * g * g + (2 + (255 - rmean) / 256) * b * b;
    }

    /**
     * One map colour per pixel, row by row.
     */
    public static byte[] imageToBytes(Image image) {
        BufferedImage temp = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = temp.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        int[] pixels = temp.getRGB(0, 0, temp.getWidth(), temp.getHeight(), null, 0, temp.getWidth());
        byte[] result = new byte[pixels.length];
        Map<Integer, Byte> cache = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            result[i] = cache.computeIfAbsent(argb, value -> matchColor(new Color(value, true)));
        }
        return result;
    }
}
