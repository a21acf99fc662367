// Stand-in for the game server's DataWatcherSerializer: how a metadata value of type T is written.
package net.minecraft.server.v1_12_R1;

public interface DataWatcherSerializer<T> {
}
