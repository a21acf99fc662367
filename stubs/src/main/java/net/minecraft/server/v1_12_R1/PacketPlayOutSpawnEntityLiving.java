// Stand-in for the game server's PacketPlayOutSpawnEntityLiving: spawns a living entity, fields set by name.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

public class PacketPlayOutSpawnEntityLiving implements Packet<PacketListenerPlayOut> {

    /** Entity id. */
    private int a;
    /** Entity UUID. */
    private UUID b;
    /** Entity type id. */
    private int c;
    /** Position. */
    private double d;
    private double e;
    private double f;
    /** Yaw, pitch and head pitch in 1/256 of a turn. */
    private byte j;
    private byte k;
    private byte l;
    /** Metadata sent with the spawn. */
    private DataWatcher m;

    @Override
    public String toString() {
        return "SpawnEntityLiving{id=" + a + ", uuid=" + b + ", type=" + c + ", x=" + d + ", y=" + e + ", z=" + f
                + ", yaw=" + j + ", pitch=" + k + ", headPitch=" + l + ", metadata=" + m + "}";
    }
}
