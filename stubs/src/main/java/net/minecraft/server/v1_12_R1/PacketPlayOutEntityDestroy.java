// Stand-in for the game server's PacketPlayOutEntityDestroy: removes entities from the client by id.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet<PacketListenerPlayOut> {

    private final int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.a = ids;
    }

    @Override
    public String toString() {
        return "EntityDestroy{ids=" + Arrays.toString(a) + "}";
    }
}
