// Stand-in for the game server's MapIcon: a marker drawn on a map (none are sent here).
package net.minecraft.server.v1_12_R1;

public class MapIcon {
}
