// Stand-in for the game server's Packet: one protocol packet, handled by a listener of type T.
package net.minecraft.server.v1_12_R1;

public interface Packet<T extends PacketListener> {
}
