/*
 * Checks when a Punishment counts as active and how its end time is formatted, and how Infractions
 * reads a stored ban's end time. End times are epoch milliseconds and are shown in Moscow time.
 */
package ru.melvetia.core.bukkit.punishments;

import org.junit.jupiter.api.Test;

import ru.melvetia.core.StandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PunishmentTest {

    static Punishment endingAt(long endTime) {
        // Only the end time varies; the other fields are fixed values.
        return new Punishment("PunTest", "x", endTime, "CONSOLE", "reason", "proof");
    }

    @Test
    void activeUntilItsEndTimePasses() {
        assertTrue(endingAt(System.currentTimeMillis() + 60000).isActive());
        // An end time one millisecond in the past already counts as inactive.
        assertFalse(endingAt(System.currentTimeMillis() - 1).isActive());
    }

    @Test
    void endTimeIsShownAsMoscowDateTime() {
        // 2024-12-31T15:30:05Z and 2010-07-01T00:00:00Z (Moscow then kept summer time, UTC+4)
        assertEquals("31.12.2024 18:30:05", endingAt(1735659005000L).getEndTimeFormatted());
        // 1277942400000 ms is midnight UTC; adding four hours gives 04:00:00.
        assertEquals("01.07.2010 04:00:00", endingAt(1277942400000L).getEndTimeFormatted());
    }

    @Test
    void theStoredBanOfTheGivenNameGivesTheTimeShown() {
        StandIn.server();
        // The row is stored under 'puntime' but looked up as "PunTime" from an Infractions built
        // for another name, so the lookup uses the given name without regard to case.
        StandIn.sql("Proxy", "DELETE FROM bans WHERE name = 'puntime'");
        // 2100-01-01T00:00:00Z
        StandIn.sql("Proxy", "INSERT INTO bans (name, data, end_time, enforcer, reason) VALUES ('puntime', 'x', 4102444800000, 'CONSOLE', 'r')");
        // 4102444800000 ms is midnight UTC; UTC+3 gives 03:00:00.
        assertEquals("01.01.2100 03:00:00", new Infractions("PunOther").getTimeFormatted("PunTime"));
    }
}
