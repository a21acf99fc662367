// Stand-in for the game server's EnumDirection: the six block faces.
package net.minecraft.server.v1_12_R1;

public enum EnumDirection {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
