/*
 * Holds the three display strings for one leaderboard line: position, name and value.
 * LeaderBoard.update passes them into its format string.
 */
package ru.melvetia.core.bukkit.banerboard.updatable.leader;

import lombok.Getter;

@Getter
public class Leader {
    private final String pos;
    private final String name;
    private final String value;

    public Leader(String pos, String name, String value) {
        this.pos = pos;
        this.name = name;
        this.value = value;
    }
}
