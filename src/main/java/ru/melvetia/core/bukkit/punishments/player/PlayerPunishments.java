package ru.melvetia.core.bukkit.punishments.player;

import lombok.Getter;

import ru.melvetia.core.bukkit.punishments.Infractions;

/**
 * The punishment record of one name; its Infractions load from the database on load().
 */
@Getter
public class PlayerPunishments {

    private final String name;
    private final Infractions infractions;

    public PlayerPunishments(String name) {
        this.name = name;
        this.infractions = new Infractions(name);
    }
}
