// Stand-in for the game server's EntityPlayer: a connected player, with its profile and connection.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends Entity {

    private final GameProfile profile;
    public PlayerConnection playerConnection;

    public EntityPlayer(GameProfile profile) {
        this.profile = profile;
        this.playerConnection = new PlayerConnection(new NetworkManager(), this);
    }

    public GameProfile getProfile() {
        return profile;
    }
}
