/*
 * Packet id 2, carrying one named script's source text to a client, built by
 * ModAdapter.sendJSScript. Its handle method is empty.
 */
package ru.melvetia.core.bukkit.network.packet;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@Packet.Info(id = 2)
@RequiredArgsConstructor
public class JSScriptPacket implements Packet {

    private final String name;
    private final String code;

    @Override
    public void handle(Player ignored) {
    }

}
