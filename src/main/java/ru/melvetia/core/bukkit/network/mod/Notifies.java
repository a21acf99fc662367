/*
 * Static shortcut that sends a notification through the running plugin's ModAdapter. A Type can
 * stand in for a raw colour.
 */
package ru.melvetia.core.bukkit.network.mod;

import java.awt.Color;
import java.util.UUID;

import ru.melvetia.core.bukkit.Main;

public class Notifies {

    public static void send(UUID id, String title, String[] msg, long duration, int rgb) {
        Main.getInstance().getModAdapter().sendNotify(id, title, msg, duration, rgb);
    }

    public static void send(UUID id, String title, String[] msg, long duration, Type type) {
        send(id, title, msg, duration, type.rgb);
    }

    public static enum Type {
        /**
         * getRGB packs an alpha of 255 into the top byte, so each preset is opaque green, yellow
         * or red.
         */
        INFO(new Color(0, 195, 4).getRGB()), WARN(new Color(252, 255, 0).getRGB()), DANGER(new Color(255, 0, 0).getRGB());

        private final int rgb;

        Type(int rgb) {
            this.rgb = rgb;
        }
    }

}
