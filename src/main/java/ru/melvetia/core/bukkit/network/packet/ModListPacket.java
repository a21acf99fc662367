/*
 * Packet id 6, whose handle stores the received list of mod names on the sending player's ModUser.
 * The no-arg constructor leaves the list null.
 */
package ru.melvetia.core.bukkit.network.packet;

import java.util.ArrayList;

import lombok.NoArgsConstructor;

import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;

@Packet.Info(id = 6)
@NoArgsConstructor
public class ModListPacket implements Packet {

    private ArrayList<String> mods;

    @Override
    public void handle(Player client) {
        // This throws NullPointerException when the player has no ModUser, and one exists only
        // between join and quit.
        Main.getInstance().getModAdapter().getUser(client.getUniqueId()).setMods(mods);
    }

}
