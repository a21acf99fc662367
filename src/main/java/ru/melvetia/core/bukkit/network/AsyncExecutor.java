/*
 * Runs queued packets one at a time on a single background thread. Producers append or prepend to
 * a concurrent deque, and the thread polls the head, handles each packet and logs failures.
 * Nothing is processed until start is called, and stop drops whatever is still queued.
 */
package ru.melvetia.core.bukkit.network;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import lombok.SneakyThrows;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.network.packet.PacketInfo;

public class AsyncExecutor {

    private final Deque<PacketInfo> queue = new ConcurrentLinkedDeque<>();
    private final Thread executor = new Thread(new Runnable() {
        @Override
        @SneakyThrows
        public void run() {
            while (!executor.isInterrupted()) {
                PacketInfo packet = queue.poll();
                if(packet == null) {
                    // When the queue is empty, waits 5 ms before polling again instead of
                    // spinning.
                    Thread.sleep(5);
                    continue;
                }

                try {
                    packet.handle();
                } catch (Exception exc) {
                    Main.getInstance().getLogger().warning("Error while handle packet " + packet + ", exc : " + exc.getLocalizedMessage());
                    Thread.sleep(5);
                }
            }
        }
    });

    public void post(PacketInfo p){
        queue.addLast(p);
    }

    /**
     * Puts the packet at the head, so it is polled before everything already queued.
     */
    public void postWithPriority(PacketInfo p){
        queue.addFirst(p);
    }

    public void stop() {
        executor.interrupt();
        if(executor.isAlive()) {
            executor.stop();
        }
        queue.clear();
    }

    public void start() {
        executor.start();
    }
}
