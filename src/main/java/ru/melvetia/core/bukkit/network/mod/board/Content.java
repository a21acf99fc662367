package ru.melvetia.core.bukkit.network.mod.board;

import lombok.AllArgsConstructor;

/**
 * One board row, under the board's position, name and value titles.
 */
@AllArgsConstructor
public class Content {

    private final String pos;
    private final String name;
    private final String value;

}
