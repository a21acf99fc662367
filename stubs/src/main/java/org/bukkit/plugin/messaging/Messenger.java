// Stand-in for the Bukkit API 1.12.2: the plug-in channels plug-ins send and receive on.
package org.bukkit.plugin.messaging;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface Messenger {

    void registerOutgoingPluginChannel(Plugin plugin, String channel);

    void unregisterOutgoingPluginChannel(Plugin plugin);

    void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);

    void unregisterIncomingPluginChannel(Plugin plugin);

    boolean isOutgoingChannelRegistered(Plugin plugin, String channel);

    Set<String> getOutgoingChannels(Plugin plugin);

    Set<String> getIncomingChannels(Plugin plugin);

    /**
     * Passes a message a player's client sent on a channel to every listener registered for it.
     */
    void dispatchIncomingMessage(Player source, String channel, byte[] message);
}
