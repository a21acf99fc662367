// Stand-in for the game server's PacketPlayOutMap: the colours of a map, or of a rectangle of it.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;
import java.util.Collection;

public class PacketPlayOutMap implements Packet<PacketListenerPlayOut> {

    private final int a;
    private final byte b;
    private final boolean c;
    private final MapIcon[] d;
    private final int e;
    private final int f;
    private final int g;
    private final int h;
    private final byte[] i;

    public PacketPlayOutMap(int mapId, byte scale, boolean trackingPosition, Collection<MapIcon> icons, byte[] data,
                            int x, int z, int columns, int rows) {
        this.a = mapId;
        this.b = scale;
        this.c = trackingPosition;
        this.d = icons.toArray(new MapIcon[0]);
        this.e = x;
        this.f = z;
        this.g = columns;
        this.h = rows;
        this.i = data;
    }

    /**
     * The colours are shown by their count and a hash, so two packets with the same picture print alike.
     */
    @Override
    public String toString() {
        return "Map{id=" + a + ", scale=" + b + ", icons=" + d.length + ", x=" + e + ", z=" + f + ", columns=" + g
                + ", rows=" + h + ", colours=" + i.length + ", hash=" + Integer.toHexString(Arrays.hashCode(i)) + "}";
    }
}
