/*
 * Describes a board placed in the world: a fixed position and facing yaw, a title, three column
 * headings and a mutable list of content rows. Boards are made with the Lombok builder, whose
 * register method builds the board and hands it to ApiManager. Later calls to update and remove go
 * through the running plugin's BoardManager, which broadcasts each change to online players.
 */
package ru.melvetia.core.bukkit.network.mod.board;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Getter;

import ru.melvetia.core.bukkit.ApiManager;
import ru.melvetia.core.bukkit.Main;

@Getter
public class Board {

    /**
     * Random per instance; BoardManager keys its map and every board packet by this id.
     */
    private final UUID id = UUID.randomUUID();

    private final double x;
    private final double y;
    private final double z;
    private final double yaw;

    private final String title;

    private final String posTitle;
    private final String nameTitle;
    private final String valueTitle;

    private final List<Content> contents = new LinkedList<>();

    /**
     * Replaces the rows in place, keeping the same list object, then broadcasts an update. The
     * manager looks the board up by id, so it must already be registered.
     */
    public void update(List<Content> contents) {
        this.contents.clear();
        this.contents.addAll(contents);
        Main.getInstance().getModAdapter().getBoards().bcUpdate(id);
    }

    public void remove() {
        Main.getInstance().getModAdapter().getBoards().remove(id);
    }

    @Builder
    public Board(double x, double y, double z, double yaw, String title, String posTitle, String nameTitle, String valueTitle) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.title = title;
        this.posTitle = posTitle;
        this.nameTitle = nameTitle;
        this.valueTitle = valueTitle;
    }

    /**
     * Lombok merges this hand-written class with the generated builder, so register sits beside
     * the generated setters and build.
     */
    public static class BoardBuilder {

        // Builds the board and registers it through the API
        public Board register() {
            Board board = build();
            ApiManager.registerBoard(board);
            return board;
        }

    }

}
