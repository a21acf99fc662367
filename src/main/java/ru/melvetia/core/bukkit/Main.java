/*
 * Main plugin class that sets up the server side. onPluginEnable first creates the BungeeMessager
 * and then stops early on a server named limbo. Otherwise it copies the default files, registers
 * listeners and commands, starts repeating asynchronous tasks, loads the donate menus from
 * donate.yml and passes the server id and name to the ModAdapter. The static instance is set
 * during enable so other code can reach the managers through the getters. onPluginDisable closes
 * two named connection handlers and removes most entities from every world.
 */
package ru.melvetia.core.bukkit;

import com.comphenix.protocol.ProtocolLibrary;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.annotation.dependency.Dependency;
import org.bukkit.plugin.java.annotation.plugin.Plugin;
import org.bukkit.plugin.java.annotation.plugin.author.Author;
import org.bukkit.plugin.java.annotation.plugin.author.Authors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvetia.core.bukkit.banerboard.BannerBoardManager;
import ru.melvetia.core.bukkit.banerboard.updatable.UpdatableBoardManager;
import ru.melvetia.core.bukkit.command.game.BanCommand;
import ru.melvetia.core.bukkit.command.game.BuyCommand;
import ru.melvetia.core.bukkit.command.game.CloseCommand;
import ru.melvetia.core.bukkit.command.game.DonateCommand;
import ru.melvetia.core.bukkit.command.game.FeedCommand;
import ru.melvetia.core.bukkit.command.game.FlyCommand;
import ru.melvetia.core.bukkit.command.game.GamemodeCommand;
import ru.melvetia.core.bukkit.command.game.GiveParrotCommand;
import ru.melvetia.core.bukkit.command.game.HealCommand;
import ru.melvetia.core.bukkit.command.game.LagCommand;
import ru.melvetia.core.bukkit.command.game.MenuCommand;
import ru.melvetia.core.bukkit.command.game.ModUserCommand;
import ru.melvetia.core.bukkit.command.game.MoneyCommand;
import ru.melvetia.core.bukkit.command.game.MuteCommand;
import ru.melvetia.core.bukkit.command.game.MyBalanceCommand;
import ru.melvetia.core.bukkit.command.game.ParrotCommand;
import ru.melvetia.core.bukkit.command.game.PlayerInventoryCommand;
import ru.melvetia.core.bukkit.command.game.RedLinePermsCommand;
import ru.melvetia.core.bukkit.command.game.TeleportCommand;
import ru.melvetia.core.bukkit.command.game.TeleportHereCommand;
import ru.melvetia.core.bukkit.command.game.TeleportPosCommand;
import ru.melvetia.core.bukkit.command.game.UpdateCommand;
import ru.melvetia.core.bukkit.donate.Menu;
import ru.melvetia.core.bukkit.donate.MenuListener;
import ru.melvetia.core.bukkit.inventory.BaseInventoryListener;
import ru.melvetia.core.bukkit.network.mod.ModAdapter;
import ru.melvetia.core.bukkit.player.listener.LimbListener;
import ru.melvetia.core.bukkit.player.listener.PlayerListener;
import ru.melvetia.core.bukkit.protocollib.entity.listener.FakeEntityListener;
import ru.melvetia.core.bukkit.punishments.player.PlayerManager;
import ru.melvetia.core.bukkit.tab.NameTag;
import ru.melvetia.core.bukkit.tab.tag.TagManager;
import ru.melvetia.core.bukkit.util.BungeeMessager;
import ru.melvetia.core.bukkit.util.TeleportUtil;
import ru.melvetia.core.global.updater.GitUpdater;

@Plugin(name = "ApiManager", version = "1.0.0")
@Authors({@Author("author_one"), @Author("author_two")})
@Dependency(value = "ProtocolLib")
public class Main extends CorePlugin {

    private static final Logger log = LoggerFactory.getLogger(Main.class);

    // Assigned at the start of onPluginEnable, so getInstance returns null before enable; nothing
    // here clears it afterwards.
    private static Main instance;

    private PlayerManager playerManager;
    private ModAdapter modAdapter;
    private NameTag nameTag;
    private BannerBoardManager bannerBoardManager;
    private UpdatableBoardManager updatableBoardManager;
    private BungeeMessager bungeeMessager;
    private String serverName;

    @Override
    public void onPluginEnable() {
        instance = this;

        // Made before the limbo branch: the limbo listener sends players to a hub through it.
        bungeeMessager = new BungeeMessager(this);

        // On a server named limbo only the limbo listener is registered and enabling stops here,
        // so every getter but getInstance and getBungeeMessager returns null there.
        if (getServer().getServerName().equals("limbo")) {
            registerListeners(new LimbListener.Limbo());
            return;
        }

        playerManager = new PlayerManager();

        // config.yml is copied only when it is missing, which keeps an edited file on disk;
        // reloadConfig then rereads the file so getConfig reflects it.
        File file = new File(this.getDataFolder(), "config.yml");
        if (!file.exists()) {
            saveDefaultConfig();
        }
        reloadConfig();
        // The shipped donate.yml is copied the same way; loadMenus reads it from the data folder.
        if (!new File(getDataFolder(), "donate.yml").exists()) {
            saveResource("donate.yml", false);
        }

        registerListeners(
                new BaseInventoryListener(),
                new TeleportUtil(this),
                new MenuListener(),
                new PlayerListener(),
                ApiManager.HOLOGRAPHIC_MANAGER,
                new TagManager()
        );
        // If the keys are absent, Bukkit's defaults apply: limb.enabled reads as false,
        // limb.expire as 0 and limb.server as null.
        if (getConfig().getBoolean("limb.enabled")) {
            registerListeners(new LimbListener(getConfig().getInt("limb.expire"), getConfig().getString("limb.server")));
        }

        // Each command is registered under its own getName and getAliases through
        // CorePlugin.registerCommands.
        registerCommands(new GamemodeCommand(),
                new HealCommand(),
                new PlayerInventoryCommand(),
                new FeedCommand(),
                new FlyCommand(),
                new TeleportCommand(),
                new TeleportHereCommand(),
                new TeleportPosCommand(),
                new LagCommand(),
                new MenuCommand(),
                new DonateCommand(),
                new MyBalanceCommand(),
                new MoneyCommand(),
                new BuyCommand(),
                new CloseCommand(),
                new ParrotCommand(),
                new GiveParrotCommand(),
                new BanCommand(),
                new MuteCommand(),
                new ModUserCommand(),
                new RedLinePermsCommand(),
                new UpdateCommand()
        );

        ApiManager.INVENTORY_MANAGER.startInventoryUpdateTask(this);

        registerFakeEntityClicker();
        // Runs after donate.yml was ensured above, so on a fresh data folder the shipped menus are
        // loaded.
        loadMenus();

        modAdapter = new ModAdapter(this);
        // serverName is assigned inside the argument, so it holds the same server.id value that
        // ModAdapter receives.
        modAdapter.setServerInfo(serverName = getConfig().getString("server.id"), getConfig().getString("server.name"));

        registerListeners(nameTag = new NameTag(), bannerBoardManager = new BannerBoardManager());
        // Timer values are in ticks: the first run comes after 1 tick and then every 15 ticks,
        // about 0.75 s at 20 ticks per second. The board managers below repeat every 20 ticks,
        // about once a second. All of these run off the main thread.
        nameTag.runTaskTimerAsynchronously(this, 1L, 15L);
        bannerBoardManager.runTaskTimerAsynchronously(this, 1L, 20L);

        updatableBoardManager = new UpdatableBoardManager();
        updatableBoardManager.runTaskTimerAsynchronously(this, 1L, 20L);

        // The updater is constructed and not kept. The jar path is resolved against the process
        // working directory (user.dir) joined with plugins/ApiManager-1.0.jar.
        new GitUpdater("Core", new File(System.getProperty("user.dir"), "plugins/ApiManager-1.0.jar"), getConfig().getString("git.token"), "build/libs/ApiManager-1.0.jar", "ApiManager", "author_one");
    }

    @Override
    public void onPluginDisable() {
        // Handlers are looked up by the names Core and DonateBalance on the global ApiManager.
        ru.melvetia.core.global.ApiManager.getConnectionHandler("Core").handleDisconnect();
        ru.melvetia.core.global.ApiManager.getConnectionHandler("DonateBalance").handleDisconnect();
        // Holds only the chunks this loop had to load, so only those are unloaded afterwards and
        // chunks that were already loaded stay as they were.
        Set<Chunk> chunks = new HashSet<>();
        // Every entity in every world is removed except armor stands, players and item frames; for
        // example, mobs and dropped items are removed.
        Bukkit.getWorlds().forEach(world -> world.getEntities().forEach(entity -> {
            if (entity.getType() == EntityType.ARMOR_STAND) return;
            if (entity.getType() == EntityType.PLAYER) return;
            if (entity.getType() == EntityType.ITEM_FRAME) return;
            Chunk chunk = entity.getLocation().getChunk();
            if (!chunk.isLoaded()) {
                chunk.load();
                chunks.add(chunk);
            }
            entity.remove();
        }));
        // Unloading waits until the loop ends, so every removal has happened before a chunk is
        // released.
        chunks.forEach(Chunk::unload);
    }

    // One FakeEntityListener object is added both as a ProtocolLib packet listener and as a Bukkit
    // event listener, so it receives packets and server events.
    private void registerFakeEntityClicker() {
        FakeEntityListener fakeEntityListener = new FakeEntityListener();
        ProtocolLibrary.getProtocolManager().addPacketListener(fakeEntityListener);
        getServer().getPluginManager().registerEvents(fakeEntityListener, this);
    }

    // Each top-level key of donate.yml becomes a new Menu built from that key and its section, and
    // the Menu object is not stored here. An empty file skips the loop and creates no menus. A key
    // whose value is not a section passes null to Menu.
    private void loadMenus() {

        ConfigurationSection donateConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "donate.yml"));
        if (donateConfig.getKeys(false).size() > 0) {
            donateConfig.getKeys(false).forEach(key -> {
                ConfigurationSection config = donateConfig.getConfigurationSection(key);
                new Menu(key, config);
            });
        }
    }

    // Menus are rebuilt by loadMenus, which reads donate.yml from disk again and creates a new
    // Menu for each key on every call.
    public void reloadMenus() {
        YamlConfiguration.loadConfiguration(new File(getDataFolder(), "donate.yml"));
        loadMenus();
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public ModAdapter getModAdapter() {
        return modAdapter;
    }

    public NameTag getNameTag() {
        return nameTag;
    }

    public BannerBoardManager getBannerBoardManager() {
        return bannerBoardManager;
    }

    public UpdatableBoardManager getUpdatableBoardManager() {
        return updatableBoardManager;
    }

    public BungeeMessager getBungeeMessager() {
        return bungeeMessager;
    }

    public String getServerName() {
        return serverName;
    }

    // Returns null until onPluginEnable has run.
    public static Main getInstance() {
        return instance;
    }

}
