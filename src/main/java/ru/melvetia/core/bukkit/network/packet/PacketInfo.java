/*
 * Pairs a packet with the UUID of the player it belongs to, so the packet can be handled later.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.util.UUID;

import lombok.AllArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@AllArgsConstructor
public class PacketInfo {

    private final Packet packet;
    private final UUID client;

    public void handle() {
        // Bukkit.getPlayer returns null once the player is offline, and the packet is then dropped
        // without being handled.
        Player player = Bukkit.getPlayer(client);
        if (player != null) {
            packet.handle(player);
        }
    }

}
