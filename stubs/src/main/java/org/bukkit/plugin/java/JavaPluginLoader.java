// Stand-in for the Bukkit API 1.12.2: loads a plug-in's main class from its plugin.yml entry and
// enables and disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Bukkit's JavaPluginLoader is a PluginLoader instance that reads plug-in jars; this is a static
 * helper creating main classes already on the class path.
 */
public final class JavaPluginLoader {

    static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    private JavaPluginLoader() {
    }

    /**
     * Reads plugin.yml (name, main, version, depend).
     */
    public static YamlConfiguration readDescription(URL pluginYml) throws IOException {
        try (InputStream in = pluginYml.openStream()) {
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static List<String> getDepend(YamlConfiguration description) {
        return description.getStringList("depend");
    }

    /**
     * Creates the main class named in the description, with its data folder under pluginsFolder.
     */
    public static JavaPlugin loadPlugin(Server server, YamlConfiguration description, File pluginsFolder) throws ReflectiveOperationException {
        Class<? extends JavaPlugin> mainClass = Class.forName(description.getString("main")).asSubclass(JavaPlugin.class);
        return loadPlugin(server, mainClass, description.getString("name"), description.getString("version", "1.0"), pluginsFolder);
    }

    public static <T extends JavaPlugin> T loadPlugin(Server server, Class<T> mainClass, String name, String version, File pluginsFolder) throws ReflectiveOperationException {
        PENDING.set(new Pending(server, name, version, new File(pluginsFolder, name)));
        try {
            return mainClass.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    public static void enablePlugin(JavaPlugin plugin) {
        // Bukkit's loader also calls PluginEnableEvent and logs an exception from onEnable; this
        // does neither.
        plugin.setEnabled(true);
    }

    public static void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }

    /**
     * Forgets every loaded instance, when the server stops.
     */
    public static void clearPlugins() {
        JavaPlugin.INSTANCES.clear();
    }

    static final class Pending {

        final Server server;
        final String name;
        final String version;
        final File dataFolder;

        Pending(Server server, String name, String version, File dataFolder) {
            this.server = server;
            this.name = name;
            this.version = version;
            this.dataFolder = dataFolder;
        }
    }
}
