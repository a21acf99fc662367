package ru.melvetia.core.bukkit.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * The mod's packet format: VarInts as in the game protocol (7 bits a byte, low group first, high
 * bit set while more bytes follow) and JSON as a VarInt byte length followed by UTF-8 text.
 */
public final class NetUtil {

    private static final Gson GSON = new Gson();

    /**
     * Gives -1 when the buffer ends inside the VarInt or it runs past five bytes.
     */
    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte part;
        do {
            if (!buf.isReadable() || shift > 28) return -1;
            part = buf.readByte();
            value |= (part & 0x7F) << shift;
            shift += 7;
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

    /**
     * Gives null when the length is missing or longer than what is left, or the text is not JSON
     * of that class.
     */
    public static <T> T readJson(ByteBuf buf, Class<T> clazz) {
        int length = readVarInt(buf);
        if (length < 0 || length > buf.readableBytes()) return null;
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        try {
            return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), clazz);
        } catch (JsonParseException e) {
            return null;
        }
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
