// Stand-in for the Bukkit API 1.12.2: the messenger the server keeps.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandardMessenger implements Messenger {

    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();
    private final List<Registration> incoming = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Bukkit rejects a null plug-in and a null, over-long or reserved channel name; this stub
        // checks none of them.
        outgoing.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel);
    }

    @Override
    public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        // A repeated registration is added again, so its listener gets each message twice; Bukkit
        // throws IllegalArgumentException instead.
        incoming.add(new Registration(plugin, channel, listener));
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(registration -> registration.plugin.equals(plugin));
    }

    @Override
    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }

    @Override
    public synchronized Set<String> getOutgoingChannels(Plugin plugin) {
        return new HashSet<>(outgoing.getOrDefault(plugin, Set.of()));
    }

    @Override
    public Set<String> getIncomingChannels(Plugin plugin) {
        Set<String> channels = new HashSet<>();
        incoming.stream().filter(registration -> registration.plugin.equals(plugin)).forEach(registration -> channels.add(registration.channel));
        return channels;
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Registration registration : incoming) {
            if (!registration.channel.equals(channel)) continue;
            try {
                registration.listener.onPluginMessageReceived(channel, source, message);
            } catch (Throwable t) {
                Bukkit.getServer().getLogger().log(Level.WARNING, "Could not pass incoming plugin message on "
                        + channel + " to " + registration.plugin.getName(), t);
            }
        }
    }

    private static final class Registration {

        final Plugin plugin;
        final String channel;
        final PluginMessageListener listener;

        Registration(Plugin plugin, String channel, PluginMessageListener listener) {
            this.plugin = plugin;
            this.channel = channel;
            this.listener = listener;
        }
    }
}
