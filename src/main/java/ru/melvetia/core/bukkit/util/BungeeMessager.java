/*
 * Wraps the proxy's "BungeeCord" plugin-messaging channel. The constructor registers this object
 * for both directions. Every message starts with a UTF sub-channel name followed by a payload.
 * Incoming messages go to the handler registered for that sub-channel. Outgoing ones are built by
 * a writer and sent through a player's connection.
 */
package ru.melvetia.core.bukkit.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

import ru.melvetia.core.bukkit.util.function.ThrowBiConsumer;
import ru.melvetia.core.bukkit.util.function.ThrowConsumer;

public class BungeeMessager implements PluginMessageListener {
    private static final String CHANNEL = "BungeeCord";

    private final Plugin pl;
    /**
     * One handler per sub-channel; registering the same name again replaces the earlier handler.
     */
    private final Map<String, ThrowBiConsumer<DataInputStream, Player>> handlers = new HashMap<>();

    public BungeeMessager(Plugin pl) {
        this.pl = pl;

        Bukkit.getMessenger().registerIncomingPluginChannel(pl, CHANNEL, this);
        Bukkit.getMessenger().registerOutgoingPluginChannel(pl, CHANNEL);
    }

    @SneakyThrows
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if(!channel.equals(CHANNEL)) return;

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        // The sub-channel is read first, so the stream a handler gets is already positioned at the
        // payload.
        String subChannel = in.readUTF();

        BiConsumer<DataInputStream, Player> reader = handlers.get(subChannel);

        if(reader != null) {
            // Messages whose sub-channel has no handler are dropped; @SneakyThrows lets a
            // handler's checked IO exceptions propagate undeclared.
            reader.accept(in, player);
        }
    }

    @SneakyThrows
    public void sendMessage(String subChannel, ThrowConsumer<DataOutputStream> writer) {
        // Plugin messages travel over a player's connection, so with nobody online the message is
        // dropped; otherwise the first player from the iterator carries it.
        if(Bukkit.getOnlinePlayers().isEmpty()) return;

        sendMessage(subChannel, Bukkit.getOnlinePlayers().iterator().next(), writer);
    }

    @SneakyThrows
    public void sendMessage(String subChannel, @NonNull Player player, ThrowConsumer<DataOutputStream> writer) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(arrayOutputStream);

        // The sub-channel name goes first, before the writer's payload, matching the order in
        // which onPluginMessageReceived reads it.
        out.writeUTF(subChannel);
        writer.accept(out);

        player.sendPluginMessage(pl, CHANNEL, arrayOutputStream.toByteArray());
    }

    public void registerHandler(String subChannel, ThrowBiConsumer<DataInputStream, Player> reader) {
        handlers.put(subChannel, reader);
    }
}
