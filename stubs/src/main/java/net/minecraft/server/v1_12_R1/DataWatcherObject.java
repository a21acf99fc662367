// Stand-in for the game server's DataWatcherObject: a metadata index with its serializer.
package net.minecraft.server.v1_12_R1;

public class DataWatcherObject<T> {

    private final int a;
    private final DataWatcherSerializer<T> b;

    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) {
        this.a = index;
        this.b = serializer;
    }

    @Override
    public String toString() {
        return a + ":" + b;
    }
}
