// Stand-in for CraftBukkit 1.12.2: an online player of the stand-in server. What the server sends
// to the player is printed through stub.server.Output, one line each.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBufUtil;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;
import net.minecraft.server.v1_12_R1.PlayerConnection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

import stub.server.Output;

public class CraftPlayer extends CraftLivingEntity implements Player {

    private final EntityPlayer handle;
    private final PermissibleBase perm = new PermissibleBase(this);
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
    private final CraftInventory crafting = new CraftInventory(this, 5, "container.crafting");
    private final Set<UUID> hiddenPlayers = ConcurrentHashMap.newKeySet();
    private final InetSocketAddress address;
    private volatile InventoryView openView;
    private volatile boolean online = true;
    private volatile int protocolVersion;
    private volatile boolean op;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile String displayName;
    private volatile boolean sneaking;
    private volatile boolean allowFlight;
    private volatile boolean flying;
    private volatile int foodLevel = 20;
    private volatile Entity shoulderLeft;
    private volatile Entity shoulderRight;

    /**
     * The player's connection prints each packet; a book-open packet also prints the book in the
     * main hand, as the client would show it.
     */
    public CraftPlayer(CraftServer server, GameProfile profile, Location location, int protocolVersion) {
        super(server, profile.getId(), location, 20);
        this.handle = new EntityPlayer(profile);
        this.handle.playerConnection = new PlayerConnection(handle.playerConnection.networkManager, handle) {
            @Override
            public void sendPacket(Packet<?> packet) {
                if (packet instanceof PacketPlayOutCustomPayload && "MC|BOpen".equals(channelOf(packet))) {
                    ItemStack book = inventory.getItemInMainHand();
                    Output.send(getName(), "book", String.valueOf(book == null ? null : book.getItemMeta()));
                }
                super.sendPacket(packet);
            }
        };
        this.protocolVersion = protocolVersion;
        this.displayName = profile.getName();
        // Every player gets the loopback address on port 25565 in this stub, whereas CraftBukkit
        // returns the address of the player's own connection.
        this.address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }

    private static String channelOf(Packet<?> packet) {
        try {
            Field channel = PacketPlayOutCustomPayload.class.getDeclaredField("a");
            channel.setAccessible(true);
            return (String) channel.get(packet);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Override
    public EntityPlayer getHandle() {
        return handle;
    }

    public GameProfile getProfile() {
        return handle.getProfile();
    }

    /**
     * The protocol version of the player's client (ViaVersion's answer); 340 is 1.12.2.
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Called by the server when the player has left.
     */
    public void setOffline() {
        online = false;
        perm.clearPermissions();
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public String getName() {
        return getProfile().getName();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? getName() : name;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.54 : 1.62;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            Output.send(getName(), "chat", line);
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Output.send(getName(), "title", "title=" + title + " subtitle=" + subtitle
                + " fadeIn=" + fadeIn + " stay=" + stay + " fadeOut=" + fadeOut);
    }

    @Override
    public void kickPlayer(String message) {
        PlayerKickEvent event = new PlayerKickEvent(this, message == null ? "" : message, "\u00A7e" + getName() + " left the game");
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Output.send(getName(), "kick", event.getReason());
        server.disconnect(this, event.getLeaveMessage());
    }

    @Override
    public void chat(String msg) {
        server.chat(this, msg);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    /**
     * A player no longer allowed to fly stops flying.
     */
    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        this.allowFlight = flight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        // Flying is turned on even when flight is not allowed, whereas CraftBukkit throws
        // IllegalArgumentException for setFlying(true) while getAllowFlight() is false.
        this.flying = value;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    @Override
    public void hidePlayer(Player player) {
        if (equals(player) || !hiddenPlayers.add(player.getUniqueId())) return;
        Output.send(getName(), "hide-player", player.getName());
    }

    @Override
    public void showPlayer(Player player) {
        if (!hiddenPlayers.remove(player.getUniqueId())) return;
        Output.send(getName(), "show-player", player.getName());
    }

    @Override
    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player.getUniqueId());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // A null location or sound throws a NullPointerException here, whereas CraftBukkit returns
        // without doing anything.
        Output.send(getName(), "sound", sound + " volume=" + volume + " pitch=" + pitch + " at "
                + location.getX() + "," + location.getY() + "," + location.getZ());
    }

    /**
     * Printed as the channel and the bytes, in hex and as text (control characters as '.').
     */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // The message is printed for every channel in this stub, whereas CraftBukkit sends it only
        // on channels the client has registered.
        String text = new String(message, StandardCharsets.UTF_8).replaceAll("\\p{Cntrl}", ".");
        Output.send(getName(), "plugin-message", "channel=" + channel + ", hex=" + ByteBufUtil.hexDump(message) + ", text=" + text);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                sendMessage(new BaseComponent[]{component});
            }

            @Override
            public void sendMessage(BaseComponent... components) {
                Output.send(getName(), "component", ComponentSerializer.toString(components));
            }
        };
    }

    /**
     * Fires PlayerTeleportEvent; closes an open inventory, and fires PlayerChangedWorldEvent when
     * the world changes.
     */
    @Override
    public boolean teleport(Location destination) {
        Location from = getLocation();
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, from, destination.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        if (openView != null) closeInventory();
        Location to = event.getTo();
        super.teleport(to);
        Output.send(getName(), "teleport", describe(to));
        if (from.getWorld() != to.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from.getWorld()));
        }
        return true;
    }

    /**
     * Moves the player where the client says it walked (no event; the server fires PlayerMoveEvent
     * first).
     */
    public void setLocation(Location to) {
        World from = getWorld();
        super.teleport(to);
        if (from != to.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
    }

    public static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getX() + "," + location.getY() + "," + location.getZ()
                + " yaw=" + location.getYaw() + " pitch=" + location.getPitch();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        InventoryView view = openView;
        return view != null ? view : new CraftInventoryView(this, crafting, inventory);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (openView != null) closeInventory();
        InventoryView view = new CraftInventoryView(this, inventory, this.inventory);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return getOpenInventory();
        openView = view;
        if (inventory instanceof CraftInventory) ((CraftInventory) inventory).onOpen(this);
        Output.send(getName(), "inventory", CraftInventory.describe(inventory));
        return view;
    }

    /**
     * Fires InventoryCloseEvent for the view that is open (the player's own when nothing else is).
     */
    @Override
    public void closeInventory() {
        InventoryView view = getOpenInventory();
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) {
            openView = null;
            if (view.getTopInventory() instanceof CraftInventory) ((CraftInventory) view.getTopInventory()).onClose(this);
        }
        Output.send(getName(), "inventory-close", "\"" + view.getTitle() + "\"");
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // A null mode gets past this check, and after the event mode.name() throws a
        // NullPointerException, with gameMode already set to null; CraftBukkit throws
        // IllegalArgumentException first.
        if (mode == gameMode) return;
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        gameMode = mode;
        Output.send(getName(), "gamemode", mode.name());
    }

    @Override
    public Entity getShoulderEntityLeft() {
        // This returns the very entity that was set, which the setter has already removed, whereas
        // CraftBukkit builds a new, unspawned entity from saved data.
        return shoulderLeft;
    }

    @Override
    public void setShoulderEntityLeft(Entity entity) {
        shoulderLeft = entity;
        if (entity != null) entity.remove();
        Output.send(getName(), "shoulder", "left=" + entity);
    }

    @Override
    public Entity getShoulderEntityRight() {
        return shoulderRight;
    }

    @Override
    public void setShoulderEntityRight(Entity entity) {
        shoulderRight = entity;
        if (entity != null) entity.remove();
        Output.send(getName(), "shoulder", "right=" + entity);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        this.op = value;
        perm.recalculatePermissions();
    }

    @Override
    public boolean isPermissionSet(String name) {
        return perm.isPermissionSet(name);
    }

    @Override
    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return perm.addAttachment(plugin);
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        return perm.addAttachment(plugin, name, value);
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {
        perm.removeAttachment(attachment);
    }

    @Override
    public void recalculatePermissions() {
        perm.recalculatePermissions();
    }

    /**
     * The same player in the same session (same id and entity).
     */
    @Override
    public boolean equals(Object o) {
        // Only another CraftPlayer can be equal here, whereas CraftBukkit also counts any
        // OfflinePlayer with the same unique id as equal.
        if (!(o instanceof CraftPlayer)) return false;
        CraftPlayer other = (CraftPlayer) o;
        return getUniqueId().equals(other.getUniqueId()) && getEntityId() == other.getEntityId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUniqueId());
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + getName() + "}";
    }
}
