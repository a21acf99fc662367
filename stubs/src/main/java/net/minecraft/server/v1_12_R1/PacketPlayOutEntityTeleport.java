// Stand-in for the game server's PacketPlayOutEntityTeleport: moves an entity, fields set by name.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutEntityTeleport implements Packet<PacketListenerPlayOut> {

    /** Entity id. */
    private int a;
    /** Position. */
    private double b;
    private double c;
    private double d;
    /** Yaw and pitch in 1/256 of a turn. */
    private byte e;
    private byte f;
    private boolean g;

    @Override
    public String toString() {
        return "EntityTeleport{id=" + a + ", x=" + b + ", y=" + c + ", z=" + d + ", yaw=" + e + ", pitch=" + f + ", onGround=" + g + "}";
    }
}
