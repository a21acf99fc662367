// Stand-in for the game server's PacketPlayOutEntityMetadata: metadata values of one entity, fields set by name.
package net.minecraft.server.v1_12_R1;

import java.util.List;

public class PacketPlayOutEntityMetadata implements Packet<PacketListenerPlayOut> {

    /** Entity id. */
    private int a;
    /** The values sent. */
    private List<DataWatcher.Item<?>> b;

    @Override
    public String toString() {
        return "EntityMetadata{id=" + a + ", values=" + b + "}";
    }
}
