package ru.melvetia.core.bukkit;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.run;

class StartTest {

    @Test
    void lagAnswersWithTheServerState() {
        run("join LagOne", "join LagTwo", "wait 1000");
        List<String> lines = run("chat LagOne /lag");

        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fИмя сервера: §alobby"), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.contains("Время работы: §a")));
        assertTrue(lines.stream().anyMatch(line -> line.contains("TPS: §f1m:")));
        // Other test classes share this server, so the counts are the server's own at this moment.
        int online = Bukkit.getOnlinePlayers().size();
        int chunks = Bukkit.getWorlds().stream().mapToInt(world -> world.getLoadedChunks().length).sum();
        assertTrue(online >= 2);
        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fЗагружено чанков: §a" + chunks), lines::toString);
        assertTrue(lines.contains("[chat -> LagOne] §8[§bСервер§8] §fИгроков онлайн: §a" + online), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.contains("Живых сущностей: §a")), lines::toString);
        run("quit LagOne", "quit LagTwo");
    }
}
