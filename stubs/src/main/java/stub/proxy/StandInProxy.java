// Stand-in for the proxy server: loads the bungee.yml plug-in through the served PluginManager and dispatches typed commands.
package stub.proxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.event.EventBus;

import org.yaml.snakeyaml.Yaml;

import sun.misc.Unsafe;

/**
 * Runner: reads lines from standard input until EOF, then stops.
 * <pre>
 * as &lt;name&gt; &lt;command...&gt;   the player &lt;name&gt; (joined on first use) types /&lt;command...&gt;
 * console &lt;command...&gt;     the proxy console types it
 * </pre>
 * Messages to a sender are printed as {@code [chat -> name] text}; lines starting with '#' are skipped.
 * In a test: {@code StandInProxy proxy = StandInProxy.start(); proxy.dispatch(proxy.player("Steve"), "cmd a b");}.
 */
public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandInProxy");
    private final PluginManager pluginManager = new PluginManager(this, new Yaml(), new EventBus(logger));
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final CommandSender console = new StandInSender("CONSOLE") {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final ProxyConfig config = new StandInConfig();
    private Plugin plugin;

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                proxy.runLine(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        proxy.stop();
        // Threads the plug-in started (e.g. database pools) must not keep the runner alive.
        System.exit(0);
    }

    /**
     * The proxy of this JVM (the served ProxyServer takes one instance only), with the plug-in
     * enabled.
     */
    public static synchronized StandInProxy start() throws Exception {
        StandInProxy proxy = ProxyServer.getInstance() instanceof StandInProxy ? (StandInProxy) ProxyServer.getInstance() : null;
        if (proxy == null) {
            proxy = new StandInProxy();
            ProxyServer.setInstance(proxy);
        }
        if (proxy.plugin == null) {
            proxy.enablePlugin();
        }
        return proxy;
    }

    /**
     * Loads the plug-in bungee.yml names and enables it. The served Plugin constructor accepts
     * only the class loader the proxy gives a plug-in jar, while here the plug-in is on the
     * classpath, so the instance is allocated without running that constructor and given
     * through Plugin.init what the loader would give it; it is then kept in the manager's plug-in
     * map like a loaded jar.
     */
    @SuppressWarnings("unchecked")
    private void enablePlugin() throws Exception {
        Map<String, Object> yml;
        try (InputStream in = StandInProxy.class.getClassLoader().getResourceAsStream("bungee.yml")) {
            if (in == null) {
                throw new IllegalStateException("bungee.yml is not on the classpath");
            }
            yml = new Yaml().load(in);
        }
        Class<?> main = Class.forName(String.valueOf(yml.get("main")));
        PluginDescription description = new PluginDescription();
        description.setName(String.valueOf(yml.get("name")));
        description.setMain(main.getName());
        description.setVersion(String.valueOf(yml.get("version")));
        description.setFile(new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()));

        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Plugin instance = (Plugin) ((Unsafe) theUnsafe.get(null)).allocateInstance(main);
        Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
        init.setAccessible(true);
        init.invoke(instance, this, description);
        plugins().put(description.getName(), instance);

        instance.onLoad();
        instance.onEnable();
        this.plugin = instance;
        logger.info("Enabled plugin " + description.getName() + " version " + description.getVersion());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Plugin> plugins() throws ReflectiveOperationException {
        Field field = PluginManager.class.getDeclaredField("plugins");
        field.setAccessible(true);
        return (Map<String, Plugin>) field.get(pluginManager);
    }

    /**
     * Runs one runner line ("as &lt;name&gt; &lt;command...&gt;" or "console &lt;command...&gt;");
     * returns whether a proxy command handled it.
     */
    public boolean runLine(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return false;
        }
        String[] parts = line.split(" +", 3);
        if (parts[0].equals("console") && parts.length > 1) {
            return dispatch(console, line.substring(parts[0].length()).trim());
        }
        if (parts[0].equals("as") && parts.length == 3) {
            return dispatch(player(parts[1]), parts[2]);
        }
        System.err.println("[proxy] unknown line: " + line);
        return false;
    }

    /**
     * The sender types a command (with or without its '/'); returns false when no proxy command
     * has that name.
     */
    public boolean dispatch(CommandSender sender, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        boolean handled = pluginManager.dispatchCommand(sender, command);
        if (!handled) {
            System.err.println("[proxy] no proxy command for " + sender.getName() + ": /" + command);
        }
        return handled;
    }

    /**
     * The online player of that name, joined on first use.
     */
    public StandInPlayer player(String name) {
        // A player joins here without a login event such as PostLoginEvent, which BungeeCord fires
        // on each real join; quit likewise fires no PlayerDisconnectEvent.
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandInPlayer(name));
    }

    public void quit(String name) {
        players.remove(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself and drops args; BungeeCord looks the key up in its message bundle
        // and formats args into it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return Collections.emptyMap();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        // There are no backend servers here, so every name gives null and getServers is empty,
        // unlike a BungeeCord with servers configured.
        return null;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    /**
     * Disables the plug-in and drops its commands and listeners; start() enables it again.
     */
    @Override
    public synchronized void stop() {
        // Unlike BungeeCord, which kicks every player, disables all plug-ins and ends the process,
        // this disables only the one plug-in and leaves players and the JVM running.
        if (plugin == null) {
            return;
        }
        plugin.onDisable();
        pluginManager.unregisterCommands(plugin);
        pluginManager.unregisterListeners(plugin);
        try {
            plugins().remove(plugin.getDescription().getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        plugin = null;
    }

    @Override
    public void stop(String reason) {
        // The reason is ignored and no player is kicked with it, unlike BungeeCord.
        stop();
    }

    @Override
    public void registerChannel(String channel) {
        channels.add(channel);
    }

    @Override
    public void unregisterChannel(String channel) {
        channels.remove(channel);
    }

    @Override
    public Collection<String> getChannels() {
        return Collections.unmodifiableSet(channels);
    }

    @Override
    public String getGameVersion() {
        return "1.12.2";
    }

    @Override
    public int getProtocolVersion() {
        return 340;
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public TaskScheduler getScheduler() {
        // Throws, so a plug-in that schedules a task fails here; BungeeCord returns its task
        // scheduler.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public void broadcast(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    @Override
    public void broadcast(BaseComponent... message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    @Override
    public void broadcast(BaseComponent message) {
        broadcast(new BaseComponent[]{message});
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        String prefix = partialName.toLowerCase(Locale.ROOT);
        // Unlike BungeeCord, an exact name match does not win on its own: with Steve and Steven
        // online, "steve" gives both players here, and only Steve in BungeeCord.
        return players.values().stream()
                .filter(player -> player.getName().toLowerCase(Locale.ROOT).startsWith(prefix))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    /**
     * Settings of an offline proxy with no listeners or servers that does not log commands.
     */
    private static final class StandInConfig implements ProxyConfig {

        @Override
        public int getTimeout() {
            return 30000;
        }

        @Override
        public String getUuid() {
            return "";
        }

        @Override
        public Collection<ListenerInfo> getListeners() {
            return Collections.emptyList();
        }

        @Override
        public Map<String, ServerInfo> getServers() {
            return Collections.emptyMap();
        }

        @Override
        public boolean isOnlineMode() {
            return false;
        }

        @Override
        public boolean isLogCommands() {
            return false;
        }

        @Override
        public int getRemotePingCache() {
            return -1;
        }

        @Override
        public int getPlayerLimit() {
            return -1;
        }

        @Override
        public Collection<String> getDisabledCommands() {
            return Collections.emptyList();
        }

        @Override
        public int getServerConnectTimeout() {
            return 5000;
        }

        @Override
        public int getRemotePingTimeout() {
            return 5000;
        }

        @Override
        public int getThrottle() {
            return 4000;
        }

        @Override
        public boolean isIpForward() {
            return false;
        }

        @Override
        public String getFavicon() {
            return null;
        }

        @Override
        public Favicon getFaviconObject() {
            return null;
        }
    }
}
