package ru.melvetia.core.bukkit.punishments.player;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Punishment records by name, ignoring case.
 */
public class PlayerManager {

    private final Map<String, PlayerPunishments> players = new ConcurrentHashMap<>();

    /**
     * Reads the name's mutes and bans from the database afresh; the loaded record replaces the
     * kept one, so get gives it from then on.
     */
    public CompletableFuture<PlayerPunishments> getInfo(String name) {
        PlayerPunishments playerPunishments = new PlayerPunishments(name);
        return playerPunishments.getInfractions().load().thenApply(infractions -> {
            players.put(name.toLowerCase(), playerPunishments);
            return playerPunishments;
        });
    }

    /**
     * The kept record of the name; a name not read yet gets a new record that is not loaded.
     */
    public PlayerPunishments get(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new PlayerPunishments(name));
    }
}
