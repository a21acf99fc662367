// Stand-in for the game server's NetworkManager: a player's netty channel, whose pipeline reads client packets.
package net.minecraft.server.v1_12_R1;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;

/**
 * The channel's pipeline is "decoder" (passes packets on) then "packet_handler" (the end, where
 * packets are dropped); plug-ins may add their own handlers after "decoder".
 */
public class NetworkManager {

    public Channel channel;

    public NetworkManager() {
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast("decoder", new ChannelInboundHandlerAdapter());
        channel.pipeline().addLast("packet_handler", new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                ReferenceCountUtil.release(msg);
            }
        });
        this.channel = channel;
    }

    /**
     * Passes a packet from the client through the pipeline; an exception a handler raised is
     * thrown here.
     */
    public synchronized void receive(Packet<?> packet) {
        EmbeddedChannel embedded = (EmbeddedChannel) channel;
        embedded.pipeline().fireChannelRead(packet);
        embedded.runPendingTasks();
        embedded.checkException();
    }
}
