package ru.melvetia.core.bukkit.util;

import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * The mod's packet format: VarInts as in the game protocol (7 bits a byte, low group first, high
 * bit set while more bytes follow) and JSON as a VarInt byte length followed by UTF-8 text.
 */
public final class NetUtil {

    private static final Gson GSON = new Gson();

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte part;
        do {
            part = buf.readByte();
            value |= (part & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalArgumentException("VarInt is too big");
        } while ((part & 0x80) != 0);
        return value;
    }

    public static void writeVarInt(int value, ByteBuf buf) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static <T> T readJson(ByteBuf buf, Class<T> clazz) {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), clazz);
    }

    public static void writeJson(ByteBuf buf, Object object) {
        byte[] bytes = GSON.toJson(object).getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length, buf);
        buf.writeBytes(bytes);
    }

    private NetUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
