/*
 * Packet id 5, which BoardManager sends to withdraw the board with this UUID. Its handle method is
 * empty.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@Packet.Info(id = 5)
@RequiredArgsConstructor
public class BoardRemovePacket implements Packet {

    private final UUID id;

    @Override
    public void handle(Player p) {
    }

}
