/*
 * Checks that parseTemporal adds up number-and-unit pairs, with s, m, h, d and y in either case,
 * and gives a zero value for any text it cannot read. It also checks that formatting writes the
 * parts in Russian with the matching plural form and leaves out zero parts.
 */
package ru.melvetia.core.bukkit.util.temporal;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.bukkit.util.temporal.TemporalUtils.formatTemporal;
import static ru.melvetia.core.bukkit.util.temporal.TemporalUtils.parseTemporal;

class TemporalUtilsTest {

    @Test
    void parsesNumbersWithUnitLetters() {
        assertEquals(Duration.ofSeconds(45), parseTemporal("45s").toDuration());
        assertEquals(Duration.ofMinutes(30), parseTemporal("30m").toDuration());
        assertEquals(Duration.ofHours(2), parseTemporal("2H").toDuration());
        assertEquals(Duration.ofHours(36), parseTemporal("1d12h").toDuration());
        // A year is 365.2425 days, which is 31556952 s and formats below as 365 days 5 h 49 min 12
        // s.
        assertEquals(Duration.ofSeconds(31556952), parseTemporal("1y").toDuration());
        assertEquals(7 * 24 * 3600000L, parseTemporal("7d").get(TimeUnit.MILLISECONDS));
    }

    @Test
    void textThatIsNoDurationGivesZero() {
        for (String text : new String[] {"abc", "", "0m", "1h30", "h", "-1h", "1.5h", "1w", "99999999999999999999d", "999999999999999y"}) {
            assertTrue(parseTemporal(text).isZero(), text);
        }
    }

    @Test
    void formatsInRussianLeavingOutZeroParts() {
        assertEquals("1 день 12 часов", formatTemporal(parseTemporal("1d12h")));
        assertEquals("365 дней 5 часов 49 минут 12 секунд", parseTemporal("1y").format());
        // 1000 years are 365242.5 days, which is 365242 days and 12 hours.
        assertEquals("365242 дня 12 часов", formatTemporal(parseTemporal("1000y")));
        // Plural forms: 1 and 21 take день; 2 to 4 take часа, минуты, секунды; 5 and up, and 11 to
        // 14 as in 112, take дней.
        assertEquals("21 день 2 часа 11 минут 1 секунда", formatTemporal(parseTemporal("21d2h11m1s")));
        assertEquals("112 дней 22 минуты 3 секунды", formatTemporal(parseTemporal("112d22m3s")));
        assertEquals("0 секунд", formatTemporal(parseTemporal("abc")));
    }
}
