package ru.melvetia.core.bukkit.network.event;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Called when the player's client announces the mod on the rl:mod channel.
 */
public class AcceptUseModEvent extends PlayerEvent {

    private final static HandlerList handlers = new HandlerList();

    public AcceptUseModEvent(Player who) {
        super(who);
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
