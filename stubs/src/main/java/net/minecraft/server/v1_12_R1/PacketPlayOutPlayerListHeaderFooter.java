// Stand-in for the game server's PacketPlayOutPlayerListHeaderFooter: the tab list's header (a) and footer (b).
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutPlayerListHeaderFooter implements Packet<PacketListenerPlayOut> {

    private IChatBaseComponent a;
    private IChatBaseComponent b;

    @Override
    public String toString() {
        return "PlayerListHeaderFooter{header=" + a + ", footer=" + b + "}";
    }
}
