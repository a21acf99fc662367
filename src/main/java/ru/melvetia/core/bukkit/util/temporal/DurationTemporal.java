/*
 * Wraps one fixed Duration as a Temporal and answers every query straight from it.
 */
package ru.melvetia.core.bukkit.util.temporal;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A Temporal that is a plain length of time.
 */
public class DurationTemporal implements Temporal {

    private final Duration duration;

    public DurationTemporal(@NotNull Duration duration) {
        this.duration = duration;
    }

    @Override
    public long get(@NotNull TimeUnit timeUnit) {
        // TimeUnit.convert truncates toward zero and saturates at the long limits; for example, 90
        // seconds in MINUTES gives 1.
        return timeUnit.convert(duration);
    }

    @Override
    public @NotNull Duration toDuration() {
        return duration;
    }

    @Override
    public boolean isZero() {
        return duration.isZero();
    }
}
