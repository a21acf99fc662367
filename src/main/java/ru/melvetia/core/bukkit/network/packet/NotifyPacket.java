package ru.melvetia.core.bukkit.network.packet;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * A notification shown by the mod: a title, its lines, how long it stays and its colour.
 */
@Packet.Info(id = 7)
@RequiredArgsConstructor
public class NotifyPacket implements Packet {

    private final String title;
    private final String[] msg;
    private final long duration;
    private final int rgb;

    @Override
    public void handle(Player ignored) {
    }

}
