// Stand-in for the game server's DedicatedServer: the server the stand-in host runs.
package net.minecraft.server.v1_12_R1;

public class DedicatedServer extends MinecraftServer {
}
