/*
 * Packet id 1, carrying a player's whole-number coin balance, built by ModAdapter.sendBalance. Its
 * handle method is empty.
 */
package ru.melvetia.core.bukkit.network.packet;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@Packet.Info(id = 1)
@RequiredArgsConstructor
public class PlayerInfoPacket implements Packet {

    private final int coins;

    @Override
    public void handle(Player ignored) {
    }

}
