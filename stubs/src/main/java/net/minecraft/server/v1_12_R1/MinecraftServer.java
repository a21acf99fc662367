// Stand-in for the game server's MinecraftServer: keeps the recent ticks per second (1, 5 and 15 minutes).
package net.minecraft.server.v1_12_R1;

public abstract class MinecraftServer {

    public final double[] recentTps = {20, 20, 20};
}
