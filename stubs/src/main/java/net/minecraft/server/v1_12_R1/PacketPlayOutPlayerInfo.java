// Stand-in for the game server's PacketPlayOutPlayerInfo: an action (a) on tab list entries (b).
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

public class PacketPlayOutPlayerInfo implements Packet<PacketListenerPlayOut> {

    private EnumPlayerInfoAction a;
    private List<PlayerInfoData> b = new ArrayList<>();

    @Override
    public String toString() {
        return "PlayerInfo{action=" + a + ", entries=" + b + "}";
    }

    public enum EnumPlayerInfoAction {
        ADD_PLAYER,
        UPDATE_GAME_MODE,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        REMOVE_PLAYER
    }

    /**
     * One tab list entry: latency (b), game mode (c), profile (d) and display name (e, may be null).
     */
    public static class PlayerInfoData {

        private int b;
        private EnumGamemode c;
        private GameProfile d;
        private IChatBaseComponent e;

        @Override
        public String toString() {
            return "{name=" + (d == null ? null : d.getName()) + ", latency=" + b + ", gamemode=" + c + ", displayName=" + e + "}";
        }
    }
}
