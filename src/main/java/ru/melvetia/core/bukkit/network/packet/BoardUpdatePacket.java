/*
 * Packet id 4, carrying a board's UUID and its current content rows, which BoardManager broadcasts
 * after Board.update. Its handle method does nothing.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.network.mod.board.Content;

@Packet.Info(id = 4)
@RequiredArgsConstructor
public class BoardUpdatePacket implements Packet {

    private final UUID id;

    private final List<Content> contents;

    @Override
    public void handle(Player p) {
    }

}
