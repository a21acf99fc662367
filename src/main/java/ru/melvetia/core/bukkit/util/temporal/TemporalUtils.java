package ru.melvetia.core.bukkit.util.temporal;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import org.jetbrains.annotations.NotNull;

@UtilityClass
public class TemporalUtils {

    private static final Pattern TEMPORAL = Pattern.compile("(?:\\d+[smhdy])+", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART = Pattern.compile("(\\d+)([smhdy])", Pattern.CASE_INSENSITIVE);

    /**
     * Units by their letter; a year is the mean Gregorian year (365 days 5 h 49 min 12 s).
     */
    private static final Map<Character, ChronoUnit> UNITS = Map.of(
            's', ChronoUnit.SECONDS,
            'm', ChronoUnit.MINUTES,
            'h', ChronoUnit.HOURS,
            'd', ChronoUnit.DAYS,
            'y', ChronoUnit.YEARS);

    /**
     * Reads a length of time written as numbers with unit letters, e.g. "30m", "2h", "7d", "1d12h",
     * "45s" or "1y". Text that is no such duration (or too large for one) gives a zero Temporal.
     */
    @NotNull
    public static Temporal parseTemporal(@NotNull String text) {
        if (!TEMPORAL.matcher(text).matches()) {
            return new DurationTemporal(Duration.ZERO);
        }
        try {
            Duration duration = Duration.ZERO;
            Matcher matcher = PART.matcher(text);
            while (matcher.find()) {
                ChronoUnit unit = UNITS.get(Character.toLowerCase(matcher.group(2).charAt(0)));
                duration = duration.plus(unit.getDuration().multipliedBy(Long.parseLong(matcher.group(1))));
            }
            return new DurationTemporal(duration);
        } catch (ArithmeticException | NumberFormatException e) {
            return new DurationTemporal(Duration.ZERO);
        }
    }

    /**
     * Russian text of days, hours, minutes and seconds, leaving out the zero ones, e.g.
     * "1 день 12 часов" or "365242 дня 12 часов"; a zero Temporal gives "0 секунд".
     */
    @NotNull
    public static String formatTemporal(@NotNull Temporal temporal) {
        Duration duration = temporal.toDuration();
        StringJoiner joiner = new StringJoiner(" ");
        append(joiner, duration.toDays(), "день", "дня", "дней");
        append(joiner, duration.toHoursPart(), "час", "часа", "часов");
        append(joiner, duration.toMinutesPart(), "минута", "минуты", "минут");
        append(joiner, duration.toSecondsPart(), "секунда", "секунды", "секунд");
        return joiner.length() == 0 ? "0 секунд" : joiner.toString();
    }

    private static void append(StringJoiner joiner, long count, String one, String few, String many) {
        if (count == 0) return;
        long tens = count % 100, units = count % 10;
        String word = tens >= 11 && tens <= 14 ? many : units == 1 ? one : units >= 2 && units <= 4 ? few : many;
        joiner.add(count + " " + word);
    }
}
