/*
 * Base for named file updaters. Each one puts itself into UPDATERS under its name when
 * constructed, replacing an earlier one with the same name. Subclasses report the outcome through
 * Response.
 */
package ru.melvetia.core.global.updater;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

public abstract class Updater {

    public static final Map<String, Updater> UPDATERS = new ConcurrentHashMap<>();

    protected final File out;
    protected final String name;

    public Updater(String name, File out) {
        UPDATERS.put(name, this);
        this.out = out;
        this.name = name;
    }

    public abstract Response update();

    /**
     * err true means the update failed; message holds the text to show either way.
     */
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @Builder
    @Getter
    public static class Response {

        private boolean err;
        private String message;
    }
}
