/*
 * Checks the /lag reply against the shared server's live state. Also checks LagUtil's TPS averages
 * over a sample history filled by hand and cleared afterwards.
 */
package ru.melvetia.core.bukkit;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.util.LagUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;

class StartTest {

    @Test
    void lagAnswersWithTheServerState() {
        // Two joins and a one-second wait give the server online players and elapsed ticks before
        // /lag runs.
        run("join LagOne", "join LagTwo", "wait 1000");
        List<String> lines = run("chat LagOne /lag");

        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fИмя сервера: §alobby"), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.contains("Время работы: §a")));
        assertTrue(lines.stream().anyMatch(line -> line.contains("TPS: §f1m:")));
        // Other test classes share this server, so the counts are the server's own at this moment.
        int online = Bukkit.getOnlinePlayers().size();
        // Loaded chunks are summed over every world, which is the figure the reply line must show.
        int chunks = Bukkit.getWorlds().stream().mapToInt(world -> world.getLoadedChunks().length).sum();
        assertTrue(online >= 2);
        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fЗагружено чанков: §a" + chunks), lines::toString);
        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fИгроков онлайн: §a" + online), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.contains("Живых сущностей: §a")), lines::toString);
        run("quit LagOne", "quit LagTwo");
    }

    @Test
    void calculatedTpsAveragesTheNewestSamples() {
        // Oldest first: 100 samples at 5 TPS, 540 at 10, the newest 60 at 20.
        for (int i = 0; i < 700; i++) LagUtil.history.add(i < 100 ? 4000L : i < 640 ? 2000L : 1000L);
        try {
            // With windows of the newest 60, 300 and 600 samples: 60×20/60=20,
            // (60×20+240×10)/300=12 and (60×20+540×10)/600=11. The oldest 100 samples at 5 TPS
            // fall outside every window.
            assertEquals(20, LagUtil.getLastMinuteTPS(), 0.01);
            assertEquals(12, LagUtil.getFiveMinutesTPS(), 0.01);
            assertEquals(11, LagUtil.getTenMinutesTPS(), 0.01);
        } finally {
            // Clearing in finally keeps the filled static history from reaching other tests on the
            // shared server.
            LagUtil.history.clear();
        }
    }
}
