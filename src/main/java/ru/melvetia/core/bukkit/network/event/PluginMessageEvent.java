/*
 * Bukkit player event that carries a plugin message channel name and its raw payload buffer. All
 * instances share one static handler list, which is how Bukkit's event dispatch expects events to
 * be registered.
 */
package ru.melvetia.core.bukkit.network.event;

import io.netty.buffer.ByteBuf;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

@Getter
public class PluginMessageEvent extends PlayerEvent {

    private final static HandlerList handlers = new HandlerList();

    private final String channel;
    private final ByteBuf buf;

    public PluginMessageEvent(Player who, String channel, ByteBuf buf) {
        super(who);
        this.channel = channel;
        this.buf = buf;
    }

    /**
     * Bukkit finds this static method by reflection when it registers listeners for this event
     * type.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
