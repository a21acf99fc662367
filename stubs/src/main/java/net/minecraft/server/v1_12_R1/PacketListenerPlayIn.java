// Stand-in for the game server's PacketListenerPlayIn: handles packets a playing client sends.
package net.minecraft.server.v1_12_R1;

public interface PacketListenerPlayIn extends PacketListener {
}
