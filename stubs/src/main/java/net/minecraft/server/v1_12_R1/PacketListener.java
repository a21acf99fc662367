// Stand-in for the game server's PacketListener: the side of a connection that handles packets.
package net.minecraft.server.v1_12_R1;

public interface PacketListener {
}
