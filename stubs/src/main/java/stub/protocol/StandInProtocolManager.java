// Stand-in for ProtocolLib's protocol manager, which only runs inside a real server: it keeps the
// packet listeners plug-ins add; the rest is not supported by the stand-in server.
package stub.protocol;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.comphenix.protocol.AsynchronousManager;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.NetworkMarker;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.injector.netty.WirePacket;
import com.comphenix.protocol.utility.MinecraftVersion;
import com.google.common.collect.ImmutableSet;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class StandInProtocolManager implements ProtocolManager {

    private final Set<PacketListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public ImmutableSet<PacketListener> getPacketListeners() {
        return ImmutableSet.copyOf(listeners);
    }

    @Override
    public void addPacketListener(PacketListener listener) {
        // Only stores the listener; ProtocolLib also checks the listener's whitelist and begins
        // passing it packets of those types, which never happens in this stub.
        listeners.add(listener);
    }

    @Override
    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> plugin.equals(listener.getPlugin()));
    }

    /**
     * Drops every listener, when the server stops.
     */
    public void clear() {
        listeners.clear();
    }

    @Override
    public int getProtocolVersion(Player player) {
        return ((CraftPlayer) player).getProtocolVersion();
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Not supported by the stand-in server");
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        // Sending a packet throws here, unlike ProtocolLib, which writes it to the player's
        // connection; every other method below that returns unsupported() throws in the same way.
        throw unsupported();
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
        throw unsupported();
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet, NetworkMarker marker, boolean filters) {
        throw unsupported();
    }

    @Override
    public void sendWirePacket(Player receiver, int id, byte[] bytes) {
        throw unsupported();
    }

    @Override
    public void sendWirePacket(Player receiver, WirePacket packet) {
        throw unsupported();
    }

    @Override
    public void receiveClientPacket(Player sender, PacketContainer packet) {
        throw unsupported();
    }

    @Override
    public void receiveClientPacket(Player sender, PacketContainer packet, boolean filters) {
        throw unsupported();
    }

    @Override
    public void receiveClientPacket(Player sender, PacketContainer packet, NetworkMarker marker, boolean filters) {
        throw unsupported();
    }

    @Override
    public void broadcastServerPacket(PacketContainer packet) {
        throw unsupported();
    }

    @Override
    public void broadcastServerPacket(PacketContainer packet, Entity entity, boolean includeTracker) {
        throw unsupported();
    }

    @Override
    public void broadcastServerPacket(PacketContainer packet, Location origin, int maxObserverDistance) {
        throw unsupported();
    }

    @Override
    public void broadcastServerPacket(PacketContainer packet, Collection<? extends Player> targetPlayers) {
        throw unsupported();
    }

    @Override
    public PacketContainer createPacket(PacketType type) {
        throw unsupported();
    }

    @Override
    public PacketContainer createPacket(PacketType type, boolean forceDefaults) {
        throw unsupported();
    }

    @Override
    public PacketConstructor createPacketConstructor(PacketType type, Object... arguments) {
        throw unsupported();
    }

    @Override
    public void updateEntity(Entity entity, List<Player> observers) {
        throw unsupported();
    }

    @Override
    public Entity getEntityFromID(World container, int id) {
        throw unsupported();
    }

    @Override
    public List<Player> getEntityTrackers(Entity entity) {
        throw unsupported();
    }

    @Override
    public Set<PacketType> getSendingFilterTypes() {
        throw unsupported();
    }

    @Override
    public Set<PacketType> getReceivingFilterTypes() {
        throw unsupported();
    }

    @Override
    public MinecraftVersion getMinecraftVersion() {
        throw unsupported();
    }

    @Override
    public AsynchronousManager getAsynchronousManager() {
        throw unsupported();
    }

    @Override
    public void verifyWhitelist(PacketListener listener, ListeningWhitelist whitelist) {
        throw unsupported();
    }
}
