package ru.melvetia.core.bukkit.protocollib.entity.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.protocollib.entity.FakeBaseEntityLiving;

/**
 * Hears the clients' entity use packets and runs the click action of the fake entity clicked;
 * as a Bukkit listener it drops a leaving player from the fake entities' viewers.
 */
public class FakeEntityListener extends PacketAdapter implements Listener {

    public FakeEntityListener() {
        super(Main.getInstance(), PacketType.Play.Client.USE_ENTITY);
    }

    /**
     * A right click arrives as INTERACT_AT and INTERACT, for each hand, so only the main hand's
     * INTERACT counts; a left click is one ATTACK.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        EnumWrappers.EntityUseAction action = packet.getEntityUseActions().read(0);
        if (action == EnumWrappers.EntityUseAction.INTERACT_AT
                || action == EnumWrappers.EntityUseAction.INTERACT && packet.getHands().read(0) != EnumWrappers.Hand.MAIN_HAND) {
            return;
        }

        click(event.getPlayer(), packet.getIntegers().read(0));
    }

    /**
     * Runs the click action of the fake entity with this id on the main thread; the packets come
     * on a network thread. Ids of other entities are left to the server.
     */
    public void click(Player player, int entityId) {
        FakeBaseEntityLiving entity = FakeBaseEntityLiving.getEntity(entityId);
        if (entity == null) return;

        Bukkit.getScheduler().runTask(plugin, () -> entity.click(player));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        FakeBaseEntityLiving.getEntities().forEach(entity -> entity.removeViewers(e.getPlayer()));
    }

}
