// Stand-in for the game server's PlayerConnection: sends packets to one player (printed as lines).
package net.minecraft.server.v1_12_R1;

import stub.server.Output;

public class PlayerConnection {

    public final NetworkManager networkManager;
    public final EntityPlayer player;

    public PlayerConnection(NetworkManager networkManager, EntityPlayer player) {
        this.networkManager = networkManager;
        this.player = player;
    }

    public void sendPacket(Packet<?> packet) {
        Output.send(player.getProfile().getName(), "packet", packet.toString());
    }
}
