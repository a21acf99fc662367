// Stand-in for CraftBukkit 1.12.2: the stand-in game server (worlds, players, plug-ins, commands,
// scheduler and plug-in channels).
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_12_R1.DedicatedServer;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.StandardMessenger;
import org.bukkit.scheduler.BukkitScheduler;

public final class CraftServer implements Server {

    private static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";

    private final DedicatedServer console = new DedicatedServer();
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final String serverName;
    private final File pluginsFolder;
    private final Logger logger = createLogger();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(console.recentTps, logger);
    private final StandardMessenger messenger = new StandardMessenger();
    private final CraftConsoleCommandSender consoleSender = new CraftConsoleCommandSender();
    private final CraftItemFactory itemFactory = new CraftItemFactory();
    private final Map<String, CraftWorld> worlds = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<UUID, CraftPlayer> players = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * A server with the world "world"; plug-ins get their data folders under serverDir/plugins.
     */
    public CraftServer(String serverName, File serverDir) {
        this.serverName = serverName;
        this.pluginsFolder = new File(serverDir, "plugins");
        createWorld(new WorldCreator("world"));
    }

    private static Logger createLogger() {
        Logger logger = Logger.getLogger("Minecraft");
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringBuilder line = new StringBuilder("[").append(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                        .append(" ").append(record.getLevel()).append("]: ");
                if (!"Minecraft".equals(record.getLoggerName())) line.append("[").append(record.getLoggerName()).append("] ");
                line.append(formatMessage(record)).append(System.lineSeparator());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append(trace);
                }
                return line.toString();
            }
        });
        logger.addHandler(handler);
        return logger;
    }

    /**
     * Loads the plug-in plugin.yml names (when every plug-in it depends on is loaded) and calls its
     * onLoad; null when it cannot be loaded.
     */
    public JavaPlugin loadPlugin(URL pluginYml) {
        try {
            YamlConfiguration description = JavaPluginLoader.readDescription(pluginYml);
            for (String depend : JavaPluginLoader.getDepend(description)) {
                if (pluginManager.getPlugin(depend) == null) {
                    logger.severe("Could not load '" + pluginYml + "': Unknown dependency " + depend);
                    return null;
                }
            }
            JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, description, pluginsFolder);
            return addPlugin(plugin);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Could not load '" + pluginYml + "'", t);
            return null;
        }
    }

    /**
     * Adds a plug-in the host created itself (ProtocolLib's stand-in) and calls its onLoad.
     */
    public <T extends JavaPlugin> T addPlugin(T plugin) {
        logger.info("Loading " + plugin);
        plugin.onLoad();
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public CraftScheduler getCraftScheduler() {
        return scheduler;
    }

    /**
     * Disables the plug-ins (last loaded first), disconnects the players and stops the main thread.
     */
    public void shutdown() {
        try {
            scheduler.runOnMainThread(() -> {
                pluginManager.disablePlugins();
                new ArrayList<>(players.values()).forEach(player -> player.kickPlayer("Server closed"));
                return null;
            });
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error while stopping the server", e);
        }
        scheduler.shutdown();
        JavaPluginLoader.clearPlugins();
    }

    /**
     * A player joins: it enters the spawn of the first world, PlayerJoinEvent fires and the join
     * message is broadcast.
     */
    public CraftPlayer join(String name, int protocolVersion) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        CraftWorld world = (CraftWorld) getWorlds().get(0);
        CraftPlayer player = new CraftPlayer(this, profile, world.getSpawnLocation(), protocolVersion);
        players.put(player.getUniqueId(), player);
        world.addEntity(player);
        logger.info(name + " joined the game");
        // No AsyncPlayerPreLoginEvent or PlayerLoginEvent fires before PlayerJoinEvent, so no
        // plug-in can refuse the join, unlike a CraftBukkit login.
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            broadcastMessage(event.getJoinMessage());
        }
        return player;
    }

    /**
     * A player leaves: its open inventory closes, PlayerQuitEvent fires (with quitMessage as its
     * message) and the message is broadcast.
     */
    public void disconnect(CraftPlayer player, String quitMessage) {
        if (!player.isOnline() || players.get(player.getUniqueId()) != player) return;
        pluginManager.callEvent(new InventoryCloseEvent(player.getOpenInventory()));
        PlayerQuitEvent event = new PlayerQuitEvent(player, quitMessage);
        pluginManager.callEvent(event);
        players.remove(player.getUniqueId());
        ((CraftWorld) player.getWorld()).removeEntity(player);
        player.setOffline();
        logger.info(player.getName() + " left the game");
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    /**
     * What a player types: a command ("/...", through PlayerCommandPreprocessEvent, on the main
     * thread) or chat (AsyncPlayerChatEvent, then sent to its recipients and the console).
     */
    public void chat(CraftPlayer player, String text) {
        if (text.startsWith("/")) {
            try {
                scheduler.runOnMainThread(() -> {
                    handleCommand(player, text);
                    return null;
                });
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not run command " + text, e);
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(!isPrimaryThread(), player, text, new LinkedHashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        // Only AsyncPlayerChatEvent is fired. CraftBukkit then also fires the deprecated
        // PlayerChatEvent on the main thread when that event has listeners.
        String line = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        consoleSender.sendMessage(line);
        event.getRecipients().forEach(recipient -> recipient.sendMessage(line));
    }

    private void handleCommand(CraftPlayer player, String text) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        logger.info(player.getName() + " issued server command: " + event.getMessage());
        try {
            dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
        } catch (CommandException e) {
            player.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, null, e);
        }
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "git-StandIn-1.12.2 (MC: 1.12.2)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.12.2-R0.1-SNAPSHOT";
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            // This returns a snapshot copy, so later joins and quits don't show in it. CraftBukkit
            // returns a live unmodifiable view of the player list.
            return Collections.unmodifiableList(new ArrayList<>(players.values()));
        }
    }

    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lowerName = name.toLowerCase(Locale.ENGLISH);
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase(Locale.ENGLISH).startsWith(lowerName)) {
                int curDelta = player.getName().length() - lowerName.length();
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public int broadcastMessage(String message) {
        Collection<? extends Player> online = getOnlinePlayers();
        // The message goes to every online player and the console with no permission check.
        // Bukkit's broadcastMessage sends only to subscribers of the bukkit.broadcast.user
        // permission.
        online.forEach(player -> player.sendMessage(message));
        consoleSender.sendMessage(message);
        return online.size();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    /**
     * Runs the command line (no '/'); a line naming no command tells the sender so and gives false.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage(UNKNOWN_COMMAND);
        return false;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public List<World> getWorlds() {
        synchronized (worlds) {
            return new ArrayList<>(worlds.values());
        }
    }

    @Override
    public World createWorld(WorldCreator creator) {
        synchronized (worlds) {
            // Only an in-memory world is made. Nothing is read from or written to disk, no
            // generator runs and no WorldInitEvent or WorldLoadEvent fires, unlike CraftBukkit.
            return worlds.computeIfAbsent(creator.name().toLowerCase(Locale.ENGLISH), key -> new CraftWorld(this, creator.name()));
        }
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new CraftInventory(owner, size, title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    @Override
    public boolean isPrimaryThread() {
        return scheduler.isPrimaryThread();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public Plugin getPlugin(String name) {
        return pluginManager.getPlugin(name);
    }

    @Override
    public String toString() {
        return "CraftServer{serverName=" + serverName + ", version=" + getVersion() + "}";
    }
}
