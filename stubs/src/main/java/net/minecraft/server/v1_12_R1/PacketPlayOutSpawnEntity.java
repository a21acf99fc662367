// Stand-in for the game server's PacketPlayOutSpawnEntity: spawns an object (e.g. an item frame), fields set by name.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

public class PacketPlayOutSpawnEntity implements Packet<PacketListenerPlayOut> {

    /** Entity id. */
    private int a;
    /** Entity UUID. */
    private UUID b;
    /** Position. */
    private double c;
    private double d;
    private double e;
    /** Object type id, e.g. 71 for an item frame. */
    private int k;
    /** Object data, for an item frame its facing. */
    private int l;

    @Override
    public String toString() {
        return "SpawnEntity{id=" + a + ", uuid=" + b + ", type=" + k + ", x=" + c + ", y=" + d + ", z=" + e + ", data=" + l + "}";
    }
}
