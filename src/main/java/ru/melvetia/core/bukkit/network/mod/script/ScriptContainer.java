package ru.melvetia.core.bukkit.network.mod.script;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.network.event.AcceptUseModEvent;

public class ScriptContainer implements Listener
{
    /**
     * Set in the static block, so Main's instance must exist when this class loads.
     */
    private static final File FOLDER;
    private final Map<String, String> scripts = new ConcurrentHashMap<>();

    /**
     * Reads each file of FOLDER into the map: the file name is the script's name, its text the code.
     */
    @SneakyThrows
    public ScriptContainer() {
        File[] files = FOLDER.listFiles(File::isFile);
        if (files == null) return;
        for (File file : files) {
            this.scripts.put(file.getName(), Files.readString(file.toPath()));
        }
    }

    @EventHandler
    public void accept(final AcceptUseModEvent e) {
        update(e.getPlayer().getUniqueId());
    }

    public void update(final UUID id) {
        // Map keys are names and values are code, hence the (code, name) order for sendJSScript.
        this.scripts.forEach((name, code) -> Main.getInstance().getModAdapter().sendJSScript(id, code, name));
    }

    static {
        FOLDER = new File(Main.getInstance().getDataFolder(), "scripts");
    }
}
