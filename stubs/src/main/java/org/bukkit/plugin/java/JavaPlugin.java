// Stand-in for the Bukkit API 1.12.2: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    static final Map<Class<?>, JavaPlugin> INSTANCES = new ConcurrentHashMap<>();

    private final Server server;
    private final String name;
    private final String version;
    private final File dataFolder;
    private final File configFile;
    private final Logger logger;
    private boolean enabled;
    private FileConfiguration newConfig;

    /**
     * Initialised from what JavaPluginLoader is loading right now (its plugin.yml entry).
     */
    public JavaPlugin() {
        // Bukkit instead throws unless the class was loaded by a PluginClassLoader, which then
        // sets the plug-in up.
        JavaPluginLoader.Pending pending = JavaPluginLoader.PENDING.get();
        if (pending == null) {
            throw new IllegalStateException("JavaPlugin requires being loaded by JavaPluginLoader");
        }
        this.server = pending.server;
        this.name = pending.name;
        this.version = pending.version;
        this.dataFolder = pending.dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        // Bukkit gives a PluginLogger, which puts the plug-in's name before each message; this
        // logger adds nothing.
        this.logger = Logger.getLogger(name);
        this.logger.setParent(server.getLogger());
        INSTANCES.put(getClass(), this);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the plug-in enabled, then calls onEnable (or the reverse with onDisable).
     */
    protected final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    /**
     * Read from the data folder's config.yml on first use, with the jar's config.yml as defaults.
     */
    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    @Override
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defConfigStream = getResource("config.yml");
        if (defConfigStream != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)));
        }
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    /**
     * Copies the jar's config.yml into the data folder unless a config.yml is already there.
     */
    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        // Bukkit first rejects a null or empty path with IllegalArgumentException; this stub does
        // not.
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream input = in) {
            outFile.getParentFile().mkdirs();
            if (!outFile.exists() || replace) {
                Files.copy(input, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, e);
        }
    }

    /**
     * A file packed with the plug-in's classes, or null.
     */
    @Override
    public InputStream getResource(String filename) {
        try {
            URL url = getClass().getClassLoader().getResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * The loaded instance of a plug-in's main class.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Keyed by the instance's exact class, so asking with a superclass of the main class fails
        // here, though Bukkit, which goes through the class's PluginClassLoader, would return the
        // plug-in.
        JavaPlugin plugin = INSTANCES.get(clazz);
        if (plugin == null) {
            throw new IllegalStateException("Plugin of class " + clazz.getName() + " is not loaded");
        }
        return clazz.cast(plugin);
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
