package ru.melvetia.core;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;
import stub.server.Output;
import stub.server.StandInServer;

/**
 * Test helper: one stand-in server with the plug-in for the whole test JVM (the plug-in keeps
 * static state, as on a real server), the lines it prints, and the test's own database access.
 */
public final class StandIn {

    public static final List<String> LINES = new CopyOnWriteArrayList<>();
    private static StandInServer server;

    private StandIn() {
    }

    @SneakyThrows
    public static synchronized StandInServer server() {
        if (server == null) {
            File dir = Files.createTempDirectory("standin").toFile();
            Output.LISTENERS.add(LINES::add);
            server = StandInServer.start("lobby", dir);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    /**
     * Runs the runner lines and returns what was printed while they ran.
     */
    public static List<String> run(String... lines) {
        server();
        int from = LINES.size();
        server.run(Arrays.asList(lines));
        return since(from);
    }

    /**
     * Waits up to five seconds for a printed line (from now on, or already printed since mark)
     * containing every part, and returns it, or fails.
     */
    @SneakyThrows
    public static String await(int mark, String... parts) {
        for (int i = 0; i < 100; i++) {
            for (String line : since(mark)) {
                if (Arrays.stream(parts).allMatch(line::contains)) return line;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No line with " + Arrays.toString(parts) + " in " + since(mark));
    }

    /**
     * The lines printed since the mark, from one copy (other threads print meanwhile).
     */
    public static List<String> since(int mark) {
        List<String> copy = new ArrayList<>(LINES);
        return copy.subList(mark, copy.size());
    }

    public static int mark() {
        return LINES.size();
    }

    @SneakyThrows
    public static Connection connect(String database) {
        return DriverManager.getConnection("jdbc:mariadb://" + setting("DB_HOST", "127.0.0.1") + ":" + setting("DB_PORT", "3306") + "/" + database,
                setting("DB_USER", "root"), setting("DB_PASSWORD", ""));
    }

    /**
     * Runs one statement with parameters; for a query, returns the first column of the first row.
     */
    @SneakyThrows
    public static String sql(String database, String sql, Object... params) {
        try (Connection connection = connect(database); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            if (!statement.execute()) return null;
            try (ResultSet result = statement.getResultSet()) {
                return result.next() ? result.getString(1) : null;
            }
        }
    }

    private static String setting(String name, String fallback) {
        return System.getProperty(name, System.getenv().getOrDefault(name, fallback));
    }
}
