/*
 * Covers the idle check that sends players to a limb server, and the limb server's own behaviour
 * of passing players on to a hub. The first test shortens a LimbListener's limit through
 * reflection and registers it. It then shows that a player standing still gets a chat notice and a
 * BungeeCord connect message, while a player who keeps moving gets neither. The second test starts
 * a separate server process named limbo and feeds it commands on stdin. It checks that players
 * there are hidden from each other and that moving, chatting and running a command each send a hub
 * connect message.
 */
package ru.melvetia.core.bukkit.player.listener;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.Main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;

class LimbListenerTest {

    @Test
    void idlePlayerIsSentToLimbAndMovingResetsTheTimer() throws Exception {
        run();
        // Registered as Main registers it with limb.enabled; the one-minute limit is cut to 1.5 s.
        LimbListener limb = new LimbListener(1, "limbtest");
        // The field is found by name, so renaming expire in LimbListener breaks this lookup; its
        // value is in milliseconds.
        Field expire = LimbListener.class.getDeclaredField("expire");
        expire.setAccessible(true);
        expire.setLong(limb, 1500);
        Main.getInstance().registerListeners(limb);
        int mark = mark();
        try {
            run("join ModIdle", "join ModWalker");
            // Eight moves 400 ms apart span about 3.2 s, more than twice the 1.5 s limit, while no
            // gap between moves reaches that limit.
            for (int i = 0; i < 8; i++) run("move ModWalker " + i + " 64 0", "wait 400");
            await(mark, "[chat -> ModIdle] §8[§c>_<§8] §fВы долго стояли АФК и мы решили отправить вас в лимб");
            await(mark, "[plugin-message -> ModIdle] channel=BungeeCord", "Connect..limbtest");
            List<String> lines = run("quit ModIdle", "quit ModWalker");
            // The walker is checked for the absence of any BungeeCord message starting with the
            // same hex prefix.
            assertFalse(lines.stream().anyMatch(line -> line.contains("-> ModWalker] channel=BungeeCord, hex=0007436f6e6e656374")), lines::toString);
        } finally {
            // Unregistering keeps this listener from acting in later tests.
            Main.getInstance().unregisterListeners(limb);
        }
    }

    @Test
    void limboSendsPlayersToAHubOnAnyAction() throws Exception {
        File dir = Files.createTempDirectory("limbo").toFile();
        // Uses the same java binary and classpath as the tests, a fresh temporary server
        // directory, and discards stderr.
        Process limbo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dserver.name=limbo", "-Dserver.dir=" + dir, "stub.server.StandInServer")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = limbo.getOutputStream()) {
            // The trailing empty string ends the last command with a newline. Closing the stream
            // after writing ends the process's input, which waitFor relies on.
            in.write(String.join("\n", "join ModAlex", "join ModBob", "move ModAlex 1 64 1", "chat ModAlex hi", "chat ModBob /lag", "")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // readAllBytes blocks until the process closes its stdout.
        String out = new String(limbo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(limbo.waitFor(60, TimeUnit.SECONDS), out);

        assertTrue(out.contains("[hide-player -> ModAlex] ModBob\n[hide-player -> ModBob] ModAlex\n"), out);
        // The hex alternation and "hub[12]" let the send go to either of two hubs.
        String hub = "channel=BungeeCord, hex=0007436f6e6e656374000468756(231|232), text=..Connect..hub[12]\n";
        // The move is cancelled (put back), then the chat and the command each send too.
        assertTrue(out.matches("(?s).*\\[plugin-message -> ModAlex] " + hub + "\\[teleport -> ModAlex] [^\n]*\n"
                + "\\[plugin-message -> ModAlex] " + hub + "\\[plugin-message -> ModBob] " + hub + ".*"), out);
        // The chat line is not broadcast, and /lag is not answered as an unknown command.
        assertFalse(out.contains("> hi") || out.contains("Unknown command"), out);
    }
}
