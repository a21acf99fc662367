// Stand-in for the game server's Entity: only named as the owner a DataWatcher is made for.
package net.minecraft.server.v1_12_R1;

public class Entity {
}
