// Stand-in for the game server's PacketPlayOutCustomPayload: a plug-in message to the client, channel (a) and data (b).
package net.minecraft.server.v1_12_R1;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

public class PacketPlayOutCustomPayload implements Packet<PacketListenerPlayOut> {

    private String a;
    private PacketDataSerializer b;

    public PacketPlayOutCustomPayload(String channel, PacketDataSerializer data) {
        this.a = channel;
        this.b = data;
    }

    @Override
    public String toString() {
        return "CustomPayloadOut{" + describe(a, b) + "}";
    }

    /**
     * The channel and the readable bytes, as hex and as UTF-8 text with control characters shown
     * as '.'; the buffer's indexes do not move.
     */
    static String describe(String channel, ByteBuf data) {
        String text = data.toString(data.readerIndex(), data.readableBytes(), StandardCharsets.UTF_8)
                .replaceAll("\\p{Cntrl}", ".");
        return "channel=" + channel + ", hex=" + ByteBufUtil.hexDump(data) + ", text=" + text;
    }
}
