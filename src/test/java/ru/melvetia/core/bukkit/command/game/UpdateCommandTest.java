/*
 * Checks the update command and its aliases upd and обновить for usage, list and unknown-name
 * replies. It then runs a GitUpdater against a local HttpServer through its download and error
 * paths. That test relies on the new updater being found by the name UpdLocal, points its private
 * finalURL at the local server by reflection, and drops the updater from Updater.UPDATERS when
 * done.
 */
package ru.melvetia.core.bukkit.command.game;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.global.updater.GitUpdater;
import ru.melvetia.core.global.updater.Updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class UpdateCommandTest {

    private static final String PREFIX = "[chat -> CONSOLE] §8[§bКоманды§8] ";

    @Test
    void updateAnswersUsageListAndUnknownNames() {
        // "update" alone prints two usage lines, then comes one list line that must mention Core,
        // then the unknown-name line, giving indexes 0 to 3.
        List<String> lines = run("console update", "console upd list", "console обновить UpdNope").stream()
                .filter(line -> line.startsWith(PREFIX)).toList();

        assertEquals(PREFIX + "§a/update list §7- §fСписок обновляторов ;d", lines.get(0), lines::toString);
        assertEquals(PREFIX + "§a/update §7<§aобновлятор§7> §7- §fЗапустить обновлятор", lines.get(1));
        assertTrue(lines.get(2).startsWith(PREFIX + "§fСписок обновляторов §8- ") && lines.get(2).contains("§aCore"), lines::toString);
        assertEquals(PREFIX + "§fНеизвестный обновлятор §cUpdNope", lines.get(3));
    }

    /**
     * The updater's own code runs against a server on 127.0.0.1 (its URL is pointed there), so
     * nothing leaves the machine.
     */
    @Test
    void updaterWritesTheDownloadOrReportsTheError() throws Exception {
        // Written by the server's handler thread and read by the test thread.
        Map<String, String> headers = new ConcurrentHashMap<>();
        // Port 0 takes any free port, which is read back into base below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            headers.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            headers.put("accept", exchange.getRequestHeaders().getFirst("Accept"));
            byte[] body = "new jar".getBytes(StandardCharsets.UTF_8);
            // Only /ok answers 200; any other path gets 500 with the same "new jar" body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        File out = File.createTempFile("UpdLocal", ".jar");
        // The token argument is sent back as "token <token>" in Authorization, checked below.
        GitUpdater updater = new GitUpdater("UpdLocal", out, "secret", "a.jar", "repo", "owner");
        Field url = GitUpdater.class.getDeclaredField("finalURL");
        url.setAccessible(true);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            // A 200 response writes the body into the temp file.
            url.set(updater, base + "/ok");
            int mark = mark();
            run("console update UpdLocal");
            await(mark, PREFIX + "§fОбновлятор §aUpdLocal§f запущен...");
            await(mark, PREFIX + "§fОбновлятор §aUpdLocal§f успешно завершил работу! §r§fВремя обновления §2");
            assertEquals("new jar", Files.readString(out.toPath()));
            assertEquals("token secret", headers.get("auth"));
            assertEquals("application/vnd.github.v3.raw", headers.get("accept"));

            // The 500 response gives HttpURLConnection's "Server returned HTTP response code:
            // 500", which appears in the error line.
            url.set(updater, base + "/fail");
            mark = mark();
            run("console update UpdLocal");
            await(mark, PREFIX + "§fОбновлятор §cUpdLocal§f не смог завершить обновление. §r§aОшибка §7- §cServer returned HTTP response code: 500");
            // The file still holds the earlier download, so a failed run leaves it unchanged.
            assertEquals("new jar", Files.readString(out.toPath()));
        } finally {
            http.stop(0);
            // Removing the entry keeps UpdLocal out of later update list output.
            Updater.UPDATERS.remove("UpdLocal");
            out.delete();
        }
    }
}
