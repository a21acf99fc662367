/*
 * Checks the plugin's custom-payload channels with mod clients. A client that announces itself on
 * rl:mod gets scripts on rl:packet, sends back its mod list for /moduser to show, and receives
 * server info, coin balance, notifications and board packets. Output is read through run, with
 * mark and await searching the lines produced after a given point. Mod use is held per player
 * session: quitting drops it, and /moduser answers differently for an offline player, a player
 * without the mod and a mod user. Setup clears the balances of names starting with "Mod" so coin
 * amounts start from zero.
 */
package ru.melvetia.core.bukkit.network;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.network.mod.Notifies;
import ru.melvetia.core.bukkit.network.mod.board.Board;
import ru.melvetia.core.bukkit.network.mod.board.Content;
import ru.melvetia.core.bukkit.network.mod.script.ScriptContainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvetia.core.StandIn.await;
import static ru.melvetia.core.StandIn.mark;
import static ru.melvetia.core.StandIn.run;
import static ru.melvetia.core.StandIn.sql;

class NetworkTest {

    /**
     * Prefix of the console's command replies; it is followed by the message text.
     */
    private static final String CMD = "[chat -> CONSOLE] §8[§bКоманды§8] §f";

    @BeforeAll
    static void reset() {
        sql("DonateBalance", "DELETE FROM DonateBalance WHERE PlayerName LIKE 'Mod%'");
    }

    @Test
    void modClientGetsScriptsAndItsModListIsShown() throws Exception {
        run();
        File folder = new File(Main.getInstance().getDataFolder(), "scripts");
        folder.mkdirs();
        // The script file is written before the container is built, so the new container includes
        // it.
        Files.writeString(new File(folder, "hello.js").toPath(), "print(1)");
        // A container built now reads the file, as the one built at enable reads the folder then.
        ScriptContainer container = new ScriptContainer();
        // It is unregistered in the finally block so it does not send scripts to later joiners.
        Main.getInstance().registerListeners(container);
        try {
            // The rl:mod payload marks ModSteve as a mod client; the answer on rl:packet ends with
            // the script's name and code as JSON.
            List<String> lines = run("join ModSteve", "payload ModSteve rl:mod");
            assertTrue(lines.stream().anyMatch(line -> line.startsWith("[packet -> ModSteve] CustomPayloadOut{channel=rl:packet")
                    && line.endsWith("{\"name\":\"hello.js\",\"code\":\"print(1)\"}}")), lines::toString);
            // The wait gives the received mod list time to be stored before /moduser reads it.
            lines = run("payload ModSteve rl:packet varint:6 json:{\"mods\":[\"minimap\",\"jei\"]}", "wait 300", "console moduser ModSteve");
            // The reply is a single chat line, and its line breaks show in the output as a
            // backslash followed by n.
            assertTrue(lines.contains("[chat -> CONSOLE] §8[§a!§8] §fМод-информация о §aModSteve§f:\\n§8[§a!§8] §fСписок модов:\\n §7- §aminimap\\n §7- §ajei"), lines::toString);
        } finally {
            Main.getInstance().unregisterListeners(container);
            run("quit ModSteve");
        }
    }

    @Test
    void modUserAnswersEachCase() {
        // "mu" reaches the same command, as the offline reply for ModNobody shows.
        List<String> lines = run("console moduser", "console mu ModNobody", "join ModAlex", "console moduser ModAlex");
        assertTrue(lines.contains(CMD + "Используйте: §c/moduser <Игрок>"), lines::toString);
        assertTrue(lines.contains(CMD + "Игрок §cModNobody§f оффлайн"), lines::toString);
        assertTrue(lines.contains(CMD + "Игрок §cModAlex§f не использует мод"), lines::toString);

        // An unknown packet id is dropped; a mod list without mods leaves the list empty.
        lines = run("payload ModAlex rl:mod", "payload ModAlex rl:packet varint:99 json:{}",
                "payload ModAlex rl:packet varint:6 json:{}", "wait 300", "console moduser ModAlex", "chat ModAlex /moduser ModAlex");
        // The header is still sent when the list is empty.
        assertTrue(lines.contains("[chat -> CONSOLE] §8[§a!§8] §fМод-информация о §aModAlex§f:\\n§8[§a!§8] §fСписок модов:"), lines::toString);
        // A player lacking core.moduser gets no reply at all.
        assertFalse(lines.stream().anyMatch(line -> line.startsWith("[chat -> ModAlex] §8")), "no reply without core.moduser");

        // Malformed packets are dropped without an error, and a good one afterwards is read.
        lines = run("payload ModAlex rl:packet", "payload ModAlex rl:packet varint:6 json:{not json",
                "payload ModAlex rl:packet varint:6 json:{\"mods\":\"notalist\"}", "payload ModAlex rl:packet varint:6 json:{\"mods\":[\"jei\"]}",
                "wait 300", "console moduser ModAlex");
        assertFalse(lines.stream().anyMatch(line -> line.startsWith("[error -> ")), lines::toString);
        assertTrue(lines.contains("[chat -> CONSOLE] §8[§a!§8] §fМод-информация о §aModAlex§f:\\n§8[§a!§8] §fСписок модов:\\n §7- §ajei"), lines::toString);
        // Reading a packet keeps no reference to its buffer, which the server releases once.
        PacketDataSerializer data = new PacketDataSerializer(Unpooled.wrappedBuffer(new byte[]{6, 2, '{', '}'}));
        ((CraftPlayer) Bukkit.getPlayer("ModAlex")).getHandle().playerConnection.networkManager.receive(new PacketPlayInCustomPayload("rl:packet", data));
        assertEquals(1, data.refCnt());

        // Leaving forgets the mod use.
        lines = run("quit ModAlex", "join ModAlex", "console moduser ModAlex", "quit ModAlex");
        // After rejoining, ModAlex is no longer known as a mod user.
        assertTrue(lines.contains(CMD + "Игрок §cModAlex§f не использует мод"), lines::toString);
    }

    @Test
    void modGetsServerInfoBalanceNotifiesAndBoards() {
        // substring(1) drops the opening brace so the info can be matched right after the "add"
        // field inside the packet.
        String info = "{\"name\":\"Выживание\",\"id\":\"survival-1\"}";
        // Adding 12.9 shows up as "coins":12, so the coin amount is sent with its fraction
        // dropped.
        List<String> lines = run("join ModOne", "wait 1000", "console gmoney add ModOne 12.9");
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[packet -> ModOne]") && line.contains("{\"add\":true," + info.substring(1))), lines::toString);
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[packet -> ModOne]") && line.endsWith("{\"coins\":12}}")), lines::toString);

        // All the following awaits search from this one mark.
        int mark = mark();
        Notifies.send(Bukkit.getPlayer("ModOne").getUniqueId(), "Внимание", new String[]{"строка"}, 3000, Notifies.Type.INFO);
        await(mark, "[packet -> ModOne]", "{\"title\":\"Внимание\",\"msg\":[\"строка\"],\"duration\":3000,\"rgb\":-16727292}");

        // Registering sends the board to ModOne, the mod client online at that moment.
        Board board = Board.builder().x(1).y(2).z(3).yaw(90).title("Топ").posTitle("#").nameTitle("Ник").valueTitle("Очки").register();
        String id = "{\"id\":\"" + board.getId() + "\"";
        await(mark, "[packet -> ModOne]", id + ",\"board\":" + id + ",\"x\":1.0,\"y\":2.0,\"z\":3.0,\"yaw\":90.0,\"title\":\"Топ\"");
        board.update(List.of(new Content("1", "ModOne", "5")));
        await(mark, "[packet -> ModOne]", id + ",\"contents\":[{\"pos\":\"1\",\"name\":\"ModOne\",\"value\":\"5\"}]}");
        // A mod client joining after the update gets the board and its current contents in one
        // packet.
        run("join ModTwo");
        await(mark, "[packet -> ModTwo]", id + ",\"board\":", "\"contents\":[{\"pos\":\"1\",\"name\":\"ModOne\",\"value\":\"5\"}]}");
        // Removal sends a packet ending with the board id alone to both clients.
        board.remove();
        await(mark, "[packet -> ModTwo]", id + "}}");
        await(mark, "[packet -> ModOne]", id + "}}");

        lines = run("quit ModOne", "quit ModTwo");
        // Quitting sends the same server info with "add":false.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("[packet -> ModOne]") && line.contains("{\"add\":false," + info.substring(1))), lines::toString);
    }
}
