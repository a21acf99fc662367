/*
 * Contract for protocol messages: each packet handles itself for a given player. Its numeric id is
 * declared with Info, which is kept at runtime so it can be read by reflection.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.bukkit.entity.Player;

public interface Packet {

    void handle(Player p);

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Info {
        int id();
    }

}
