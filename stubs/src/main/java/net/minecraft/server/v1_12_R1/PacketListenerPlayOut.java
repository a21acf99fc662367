// Stand-in for the game server's PacketListenerPlayOut: handles packets sent to a playing client.
package net.minecraft.server.v1_12_R1;

public interface PacketListenerPlayOut extends PacketListener {
}
