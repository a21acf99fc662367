/*
 * Packet id 0, carrying server name and id with an add flag. ModAdapter sends it with true on join
 * and false on quit, and its handle method is empty.
 */
package ru.melvetia.core.bukkit.network.packet;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@Packet.Info(id = 0)
@RequiredArgsConstructor
public class ServerInfoPacket implements Packet {

    private final boolean add;
    private final String name;
    private final String id;

    @Override
    public void handle(Player client) {
    }

}
