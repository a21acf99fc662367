package ru.melvetia.core.bukkit.network.mod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;

/**
 * A player using the mod, with the mods its client reported (empty until it does).
 */
public class ModUser {

    private final UUID id;
    @Getter
    private List<String> mods = new ArrayList<>();

    public ModUser(UUID id) {
        this.id = id;
    }

    /**
     * A packet without the list leaves it empty, so getMods is never null.
     */
    public void setMods(List<String> mods) {
        this.mods = mods == null ? new ArrayList<>() : mods;
    }

}
