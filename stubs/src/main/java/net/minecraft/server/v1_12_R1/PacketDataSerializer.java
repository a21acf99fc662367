// Stand-in for the game server's PacketDataSerializer: a packet's bytes, as a buffer over the wrapped one.
package net.minecraft.server.v1_12_R1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/**
 * Reads and writes the wrapped buffer's bytes and shares its reference count; its reader and
 * writer indexes start where the wrapped buffer's are.
 */
@SuppressWarnings("deprecation")
public class PacketDataSerializer extends DuplicatedByteBuf {

    public PacketDataSerializer(ByteBuf buf) {
        super(buf);
    }
}
