/*
 * Contract for fake entities that run a callback given the clicking player.
 */
package ru.melvetia.core.bukkit.protocollib.entity;

import java.util.function.Consumer;

import lombok.NonNull;

import org.bukkit.entity.Player;

public interface FakeEntityClickable {

    void setClickAction(@NonNull Consumer<Player> action);

}
