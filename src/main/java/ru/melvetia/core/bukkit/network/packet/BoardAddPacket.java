/*
 * Packet id 3, which BoardManager sends to announce a board under its UUID. Its handle method does
 * nothing.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.network.mod.board.Board;

@Packet.Info(id = 3)
@RequiredArgsConstructor
public class BoardAddPacket implements Packet {

    private final UUID id;

    private final Board board;

    @Override
    public void handle(Player client) {
    }

}
