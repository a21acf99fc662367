// Stand-in game server's runner: starts the server with ProtocolLib's stand-in and the plug-in that
// plugin.yml names, then runs typed lines (one action each) until the input ends.
package stub.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import io.netty.buffer.Unpooled;

import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandException;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import stub.protocol.StandInProtocolLib;

/**
 * Lines (words separated by single spaces; '#' starts a comment line):
 * <pre>
 * join NAME [PROTOCOL]          a player joins (client protocol version, default 340 = 1.12.2)
 * quit NAME                     the player leaves
 * chat NAME TEXT...             the player types TEXT: "/..." is a command, anything else chat
 * console COMMAND...            the console runs the command
 * click NAME SLOT [CLICKTYPE]   the player clicks a raw slot of its open inventory (default LEFT)
 * close NAME                    the player closes its inventory
 * move NAME X Y Z [WORLD]       the player walks there
 * sneak NAME on|off             the player starts or stops sneaking
 * version NAME PROTOCOL         the player's client protocol version
 * op NAME                       the player becomes an operator
 * payload NAME CHANNEL FIELD... the client sends a custom payload packet into its connection
 * pluginmsg NAME CHANNEL FIELD... a plug-in message arrives through the player (e.g. the proxy's BungeeCord answers)
 * wait MILLIS                   the runner waits (the server keeps ticking)
 * </pre>
 * FIELDs, in order: varint:N, str:TEXT (VarInt length + UTF-8), utf:TEXT (DataOutput.writeUTF),
 * int:N, long:N, json:REST OF THE LINE (VarInt length + UTF-8).
 * <p>
 * In a test: {@code StandInServer server = StandInServer.start();}, then {@code server.run("join
 * Steve")} (or a list or a Reader of lines), then {@code server.stop()}; the printed lines can be
 * captured by adding a listener to {@link Output#LISTENERS}.
 */
public final class StandInServer {

    private static final int DEFAULT_PROTOCOL = 340;

    private final CraftServer server;
    private final JavaPlugin plugin;

    private StandInServer(CraftServer server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start();
        standIn.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        standIn.stop();
        System.exit(0);
    }

    /**
     * Starts a server named by the system property server.name (default lobby) in the directory
     * server.dir (default the working directory).
     */
    public static StandInServer start() {
        return start(System.getProperty("server.name", "lobby"),
                new File(System.getProperty("server.dir", System.getProperty("user.dir"))));
    }

    /**
     * Loads and enables ProtocolLib's stand-in, then the plug-in plugin.yml on the classpath names.
     */
    public static StandInServer start(String serverName, File serverDir) {
        CraftServer server = new CraftServer(serverName, serverDir);
        Bukkit.setServer(server);
        server.getLogger().info("Starting the stand-in server " + serverName + " (" + server.getVersion() + ") in " + serverDir);
        JavaPlugin plugin = call(server, () -> {
            StandInProtocolLib protocolLib = server.addPlugin(JavaPluginLoader.loadPlugin(server, StandInProtocolLib.class,
                    "ProtocolLib", "5.3.0", server.getPluginsFolder()));
            server.getPluginManager().enablePlugin(protocolLib);
            URL pluginYml = StandInServer.class.getClassLoader().getResource("plugin.yml");
            if (pluginYml == null) {
                server.getLogger().severe("No plugin.yml on the classpath");
                return null;
            }
            JavaPlugin loaded = server.loadPlugin(pluginYml);
            if (loaded != null) server.getPluginManager().enablePlugin(loaded);
            return loaded;
        });
        server.getLogger().info("Done");
        return new StandInServer(server, plugin);
    }

    public CraftServer getServer() {
        return server;
    }

    /**
     * The plug-in plugin.yml names; null when it could not be loaded.
     */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /**
     * Disables the plug-ins, disconnects the players and stops the server's threads.
     */
    public void stop() {
        server.shutdown();
        if (Bukkit.getServer() == server) Bukkit.setServer(null);
    }

    public void run(Reader reader) throws IOException {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            run(line);
        }
    }

    public void run(List<String> lines) {
        lines.forEach(this::run);
    }

    /**
     * Runs one line and waits for it; a line that cannot run prints an error line.
     */
    public void run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        String[] words = trimmed.split(" ");
        try {
            runAction(words, trimmed);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            error(line + ": " + e);
        } catch (Exception e) {
            error(line + ": " + e);
            server.getLogger().log(Level.WARNING, "Line failed: " + line, e);
        }
    }

    private void runAction(String[] words, String line) throws Exception {
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : DEFAULT_PROTOCOL);
                break;
            case "quit": {
                CraftPlayer player = player(words[1]);
                onMain(() -> server.disconnect(player, "\u00A7e" + player.getName() + " left the game"));
                break;
            }
            case "chat":
                player(words[1]).chat(rest(line, 2));
                break;
            case "console": {
                String command = rest(line, 1);
                onMain(() -> {
                    try {
                        server.dispatchCommand(server.getConsoleSender(), command);
                    } catch (CommandException e) {
                        server.getLogger().log(Level.SEVERE, "Command exception: " + command, e);
                    }
                });
                break;
            }
            case "click":
                click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ENGLISH)) : ClickType.LEFT);
                break;
            case "close": {
                CraftPlayer player = player(words[1]);
                onMain(player::closeInventory);
                break;
            }
            case "move":
                move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        words.length > 5 ? words[5] : null);
                break;
            case "sneak":
                sneak(player(words[1]), words[2].equalsIgnoreCase("on"));
                break;
            case "version":
                player(words[1]).setProtocolVersion(Integer.parseInt(words[2]));
                break;
            case "op": {
                CraftPlayer player = player(words[1]);
                onMain(() -> player.setOp(true));
                break;
            }
            case "payload": {
                CraftPlayer player = player(words[1]);
                byte[] data = encodeFields(rest(line, 3));
                onMain(() -> player.getHandle().playerConnection.networkManager.receive(
                        new PacketPlayInCustomPayload(words[2], new PacketDataSerializer(Unpooled.wrappedBuffer(data)))));
                break;
            }
            case "pluginmsg": {
                CraftPlayer player = player(words[1]);
                byte[] data = encodeFields(rest(line, 3));
                onMain(() -> server.getMessenger().dispatchIncomingMessage(player, words[2], data));
                break;
            }
            case "use": {
                // A client's use-entity packet, handed to the plug-in's packet listener that handles it.
                CraftPlayer player = player(words[1]);
                for (Object listener : com.comphenix.protocol.ProtocolLibrary.getProtocolManager().getPacketListeners()) {
                    if (listener.getClass().getName().endsWith(".FakeEntityListener")) {
                        listener.getClass().getMethod("click", org.bukkit.entity.Player.class, int.class)
                                .invoke(listener, player, Integer.parseInt(words[2]));
                    }
                }
                break;
            }
            case "wait":
                Thread.sleep(Long.parseLong(words[1]));
                break;
            default:
                error("Unknown line: " + line);
        }
    }

    /**
     * AsyncPlayerPreLoginEvent fires on this thread first; a refused login prints the kick.
     */
    private void join(String name, int protocolVersion) throws Exception {
        if (server.getPlayerExact(name) != null) {
            error(name + " is already online");
            return;
        }
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, InetAddress.getLoopbackAddress(),
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        server.getPluginManager().callEvent(preLogin);
        if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            Output.send(name, "kick", preLogin.getKickMessage());
            return;
        }
        onMain(() -> server.join(name, protocolVersion));
    }

    private void click(CraftPlayer player, int rawSlot, ClickType click) throws Exception {
        onMain(() -> {
            InventoryView view = player.getOpenInventory();
            if (rawSlot < 0 || rawSlot >= view.countSlots()) {
                error("Slot " + rawSlot + " is outside " + player.getName() + "'s open inventory \"" + view.getTitle() + "\"");
                return;
            }
            server.getPluginManager().callEvent(new InventoryClickEvent(view, rawSlot, click));
        });
    }

    /**
     * PlayerMoveEvent fires; cancelled, the player is put back where it was.
     */
    private void move(CraftPlayer player, double x, double y, double z, String worldName) throws Exception {
        onMain(() -> {
            Location from = player.getLocation();
            World world = worldName == null ? from.getWorld() : server.getWorld(worldName);
            if (world == null) {
                error("No world named " + worldName);
                return;
            }
            PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(world, x, y, z, from.getYaw(), from.getPitch()));
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                Output.send(player.getName(), "teleport", CraftPlayer.describe(from));
                return;
            }
            player.setLocation(event.getTo());
        });
    }

    private void sneak(CraftPlayer player, boolean sneaking) throws Exception {
        onMain(() -> {
            PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, sneaking);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) player.setSneaking(sneaking);
        });
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = (CraftPlayer) server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    /**
     * The line after its first count words, spaces kept.
     */
    private static String rest(String line, int count) {
        int index = 0;
        for (int i = 0; i < count; i++) {
            index = line.indexOf(' ', index);
            if (index < 0) return "";
            index++;
        }
        return line.substring(index);
    }

    /**
     * The fields' bytes in order; json: takes the rest of the line.
     */
    static byte[] encodeFields(String fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String left = fields.trim();
        while (!left.isEmpty()) {
            if (left.startsWith("json:")) {
                writeString(out, left.substring(5));
                break;
            }
            int space = left.indexOf(' ');
            String field = space < 0 ? left : left.substring(0, space);
            left = space < 0 ? "" : left.substring(space + 1).trim();
            int colon = field.indexOf(':');
            if (colon < 0) throw new IllegalArgumentException("Field without a type: " + field);
            String value = field.substring(colon + 1);
            switch (field.substring(0, colon)) {
                case "varint":
                    writeVarInt(out, Integer.parseInt(value));
                    break;
                case "str":
                    writeString(out, value);
                    break;
                case "utf":
                    out.writeUTF(value);
                    break;
                case "int":
                    out.writeInt(Integer.parseInt(value));
                    break;
                case "long":
                    out.writeLong(Long.parseLong(value));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown field type: " + field);
            }
        }
        return bytes.toByteArray();
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(out, utf8.length);
        out.write(utf8);
    }

    private static void writeVarInt(DataOutputStream out, int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    private static void error(String message) {
        Output.send("CONSOLE", "error", message);
    }

    private interface Action {
        void run() throws Exception;
    }

    private void onMain(Action action) throws Exception {
        server.getCraftScheduler().runOnMainThread(() -> {
            action.run();
            return null;
        });
    }

    private static <T> T call(CraftServer server, Callable<T> callable) {
        try {
            return server.getCraftScheduler().runOnMainThread(callable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
