/*
 * An amount of time that can be read in any TimeUnit or as a Duration, with text formatting
 * delegated to TemporalUtils.
 */
package ru.melvetia.core.bukkit.util.temporal;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public interface Temporal {

	long get(@NotNull TimeUnit timeUnit);

	@NotNull Duration toDuration();

	boolean isZero();

	@NotNull
	default String format() {
		return TemporalUtils.formatTemporal(this);
	}
}
