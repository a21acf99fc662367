// Stand-in for the game server's PacketPlayInCustomPayload: a plug-in message from the client, channel (a) and data (b).
package net.minecraft.server.v1_12_R1;

public class PacketPlayInCustomPayload implements Packet<PacketListenerPlayIn> {

    private String a;
    private PacketDataSerializer b;

    public PacketPlayInCustomPayload(String channel, PacketDataSerializer data) {
        this.a = channel;
        this.b = data;
    }

    public String a() {
        return a;
    }

    public PacketDataSerializer b() {
        return b;
    }

    @Override
    public String toString() {
        return "CustomPayloadIn{" + PacketPlayOutCustomPayload.describe(a, b) + "}";
    }
}
