// Stand-in for the game server's client connections: everything the server sends to a player (or
// prints on its console) is written here as one line, and tests can listen to the same lines.
package stub.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Output {

    public static final List<Consumer<String>> LISTENERS = new CopyOnWriteArrayList<>();

    private Output() {
    }

    /**
     * Prints "[kind -> recipient] text" on one line (line breaks in text shown as "\n").
     */
    public static void send(String recipient, String kind, String text) {
        String line = "[" + kind + " -> " + recipient + "] " + String.valueOf(text).replace("\n", "\\n");
        synchronized (System.out) {
            System.out.println(line);
        }
        LISTENERS.forEach(listener -> listener.accept(line));
    }
}
