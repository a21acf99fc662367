/*
 * Carries a custom packet protocol over plugin-message payloads. injectDecoder adds a pass-through
 * Netty decoder to a player's pipeline; it records mod users, turns "rl:packet" payloads into
 * registered packets queued on the executor, and raises events for other channels. send encodes a
 * packet as a varint id followed by JSON and writes it on "rl:packet". A player can receive data
 * only after injectDecoder has stored its connection.
 */
package ru.melvetia.core.bukkit.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketListenerPlayIn;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;
import net.minecraft.server.v1_12_R1.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.network.event.AcceptUseModEvent;
import ru.melvetia.core.bukkit.network.event.PluginMessageEvent;
import ru.melvetia.core.bukkit.network.packet.BoardAddPacket;
import ru.melvetia.core.bukkit.network.packet.BoardRemovePacket;
import ru.melvetia.core.bukkit.network.packet.BoardUpdatePacket;
import ru.melvetia.core.bukkit.network.packet.JSScriptPacket;
import ru.melvetia.core.bukkit.network.packet.ModListPacket;
import ru.melvetia.core.bukkit.network.packet.NotifyPacket;
import ru.melvetia.core.bukkit.network.packet.PacketInfo;
import ru.melvetia.core.bukkit.network.packet.PlayerInfoPacket;
import ru.melvetia.core.bukkit.network.packet.ServerInfoPacket;
import ru.melvetia.core.bukkit.util.NetUtil;

public class Network {

    /**
     * Players whose client sent an "rl:mod" payload. A copy-on-write list is used because the
     * Netty thread adds to it while other threads read.
     */
    private final List<UUID> used = new CopyOnWriteArrayList<>();
    /**
     * Filled by injectDecoder. sendPayload quietly drops data for any player not in this map.
     */
    private final ConcurrentHashMap<UUID, PlayerConnection> connections = new ConcurrentHashMap<>();
    private final AsyncExecutor EXECUTOR = new AsyncExecutor();
    private final PacketRegistry REGISTRY = new PacketRegistry();
    private final Logger logger;

    /**
     * Registers every packet class before the executor starts, so lookups by id work for the first
     * decoded payload.
     */
    public Network(Logger logger) {
        REGISTRY.register(ServerInfoPacket.class);
        REGISTRY.register(PlayerInfoPacket.class);
        REGISTRY.register(JSScriptPacket.class);
        REGISTRY.register(BoardAddPacket.class);
        REGISTRY.register(BoardRemovePacket.class);
        REGISTRY.register(BoardUpdatePacket.class);
        REGISTRY.register(ModListPacket.class);
        REGISTRY.register(NotifyPacket.class);
        EXECUTOR.start();
        this.logger = logger;
    }

    public void injectDecoder(UUID id) {
        injectDecoder(id, true);
    }

    public void injectDecoder(UUID id, boolean canTry) {
        Player player = Bukkit.getPlayer(id);
        // Offline or unknown players are skipped, and no connection is stored for them.
        if (player == null) return;

        PlayerConnection conn = ((CraftPlayer) player).getHandle().playerConnection;
        try {
            // Placed right after the "decoder" handler, so it sees already-decoded play packets.
            // Netty's addAfter throws if "decoder" is missing or "inDecoder" already exists, which
            // lands in the catch.
            conn.networkManager.channel.pipeline().addAfter("decoder", "inDecoder", new MessageToMessageDecoder<Packet<PacketListenerPlayIn>>() {
                @Override
                protected void decode (ChannelHandlerContext ctx, Packet<PacketListenerPlayIn> msg, List<Object> out) {
                    // Passes every packet on unchanged first, so the server still processes it and
                    // the checks below only observe.
                    out.add(msg);
                    if (msg instanceof PacketPlayInCustomPayload) {
                        PacketPlayInCustomPayload packet = (PacketPlayInCustomPayload) msg;

                        // Channel matching uses contains, so any channel name that includes
                        // "rl:mod" or "rl:packet" takes that branch. "rl:packet" payloads go to
                        // handle as a slice, and all other channels raise PluginMessageEvent.
                        if (packet.a().contains("rl:mod")) {
                            // Adds the id only if it is absent. AcceptUseModEvent is still raised
                            // on every such payload, not just the first.
                            if (!used.contains(id)) {
                                used.add(id);
                            }
                            Bukkit.getPluginManager().callEvent(new AcceptUseModEvent(player));
                        } else if (packet.a().contains("rl:packet")) Network.this.handle(packet.b().slice(), id);
                        else Bukkit.getPluginManager().callEvent(new PluginMessageEvent(player, packet.a(), packet.b()));
                    }
                }
            });
        } catch (Throwable e) {
            // a failed injection is retried once, later
            if (canTry) {
                // Retries on an async thread after 50 ticks with canTry false, so there is at most
                // one retry.
                Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getInstance(), () -> injectDecoder(id, false), 50);
            }
        }

        // Stored whether or not injection succeeded, so sending still works for a player whose
        // decoder was never hooked.
        connections.put(id, conn);
    }

    /**
     * Reads a varint id, looks up its class, parses the remaining bytes as JSON into that class
     * and queues the result. A negative id, an unknown id or a null parse result drops the message
     * silently.
     */
    public void handle(ByteBuf buf, UUID client) {
        int id = NetUtil.readVarInt(buf);
        if(id < 0) return;
        Class<? extends ru.melvetia.core.bukkit.network.packet.Packet> clazz = REGISTRY.classById(id);
        if(clazz == null) return;
        ru.melvetia.core.bukkit.network.packet.Packet packet = NetUtil.readJson(buf, clazz);
        if(packet == null) return;
        EXECUTOR.post(new PacketInfo(packet, client));
    }

    /**
     * Uses the same layout as handle: a varint id, then JSON. An unregistered class gives a
     * negative id, and nothing is sent.
     */
    public void send(ru.melvetia.core.bukkit.network.packet.Packet packet, UUID client) {
        int id = REGISTRY.idByClass(packet.getClass());
        if(id < 0) return;
        ByteBuf buf = Unpooled.buffer();
        NetUtil.writeVarInt(id, buf);
        NetUtil.writeJson(buf, packet);
        sendPayload("rl:packet", client, buf);
        // Releasing here does not free data that is still being sent, because sendPayload gives
        // the outgoing packet a retainedSlice, which raises the reference count first.
        buf.release();
    }

    public void sendPayload(String channel, UUID id, ByteBuf buffer) {
        // Without a stored connection the buffer is ignored. The caller keeps ownership of the
        // buffer, which is not released here.
        if (!connections.containsKey(id)) return;
        connections.get(id).sendPacket(new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(buffer.retainedSlice())));
    }

    public boolean isUse(UUID id) {
        return used.contains(id);
    }

    public List<UUID> getUsed() {
        return used;
    }

    public ConcurrentHashMap<UUID, PlayerConnection> getConnections() {
        return connections;
    }

    public AsyncExecutor getEXECUTOR() {
        return EXECUTOR;
    }

    public PacketRegistry getREGISTRY() {
        return REGISTRY;
    }

    public Logger getLogger() {
        return logger;
    }
}
