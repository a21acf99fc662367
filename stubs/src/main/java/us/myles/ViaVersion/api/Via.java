// Stand-in for ViaVersion's entry point: its API answers with the protocol version the stand-in
// server keeps per player (340, 1.12.2, unless the runner said otherwise).
package us.myles.ViaVersion.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public final class Via {

    private static final ViaAPI<Player> API = new ViaAPI<Player>() {
        @Override
        public int getPlayerVersion(Player player) {
            return ((CraftPlayer) player).getProtocolVersion();
        }

        @Override
        public int getPlayerVersion(UUID uuid) {
            Player player = Bukkit.getPlayer(uuid);
            return player == null ? -1 : getPlayerVersion(player);
        }
    };

    private Via() {
    }

    public static ViaAPI getAPI() {
        return API;
    }
}
