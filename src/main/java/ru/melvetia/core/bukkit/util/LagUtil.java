/*
 * Collects server health figures for display. load() records the wall time between runs of a
 * 20-tick repeating task into history, and the TPS getters average 20 divided by each sample's
 * seconds over a number of the newest samples. getOriginalTps reads the server's own TPS array by
 * reflection. Both TPS views share formatTps, which colors and rounds each value. Uptime, heap use
 * and per-world chunk and entity counts are read directly when asked.
 */
package ru.melvetia.core.bukkit.util;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;

import ru.melvetia.core.bukkit.Main;

public class LagUtil {

    /**
     * Oldest sample at the head, newest at the tail, one entry per task run and at most 900
     * entries.
     */
    public static final LinkedList<Long> history    = new LinkedList<>();
    /**
     * Set at class load, so the first sample covers the time since then, clamped like any other.
     */
    private static       long            last       = System.currentTimeMillis();

    public static void load() {
        schedule(() -> {
            final long now      = System.currentTimeMillis();
            long       duration = now - last;
            // Clamping to 1000 ms means one sample never counts more than 20 TPS; a 950 ms gap
            // counts as 20, a 2000 ms gap as 10.
            if (duration < 1000) {
                duration = 1000;
            }
            LagUtil.history.add(duration);
            // poll removes the head, dropping the oldest sample once the cap of 900 is passed.
            if (LagUtil.history.size() > 900) {
                LagUtil.history.poll();
            }
            last = now;
        }, 20L, 20L);
    }

    /**
     * Averages up to 60 samples from the tail of history, the newest. Each sample is 20 / seconds,
     * so 1250 ms gives 16. With an empty history size is 0 and the result is NaN.
     */
    public static double getLastMinuteTPS() {
        float            tps     = 0f;
        int              limiter = 60;
        int              size    = 0;
        final Iterator<Long> li = history.descendingIterator();
        while (li.hasNext() && limiter-- > 0) {
            tps += 20f / (li.next() / 1000f);
            size++;
        }
        return tps / size;
    }

    /**
     * Same averaging as the last-minute figure over up to the 300 newest samples.
     */
    public static double getFiveMinutesTPS() {
        float            tps     = 0f;
        int              limiter = 300;
        int              size    = 0;
        final Iterator<Long> li = history.descendingIterator();
        while (li.hasNext() && limiter-- > 0) {
            tps += 20f / (li.next() / 1000f);
            size++;
        }
        return tps / size;
    }

    /**
     * Same averaging over up to the 600 newest samples.
     */
    public static double getTenMinutesTPS() {
        float            tps     = 0f;
        int              limiter = 600;
        int              size    = 0;
        final Iterator<Long> li = history.descendingIterator();
        while (li.hasNext() && limiter-- > 0) {
            tps += 20f / (li.next() / 1000f);
            size++;
        }
        return tps / size;
    }

    public static double getFifteenMinutesTPS() {
        float            tps     = 0f;
        int              limiter = 900;
        int              size    = 0;
        // Walks from the oldest sample, but history never holds more than 900 entries, so this
        // averages all of them.
        final ListIterator<Long> li = history.listIterator();
        while (li.hasNext() && limiter-- > 0) {
            tps += 20f / (li.next() / 1000f);
            size++;
        }
        return tps / size;
    }

    public static long getStartTime() {
        return ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    public static long getUptime() {
        return System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime();
    }

    /**
     * Breaks uptime into days, hours, minutes and seconds; 3,725,000 ms gives 1 h, 2 m, 5 s and
     * "§a1h:02m:05s", while 42 s gives "§a42s".
     */
    public static String getUptimeString() {
        long     uptime  = getUptime();
        long        days   = TimeUnit.MILLISECONDS.toDays(uptime);
        uptime -= TimeUnit.DAYS.toMillis(days);
        long  hours  = TimeUnit.MILLISECONDS.toHours(uptime);
        uptime -= TimeUnit.HOURS.toMillis(hours);
        long  minutes = TimeUnit.MILLISECONDS.toMinutes(uptime);
        uptime -= TimeUnit.MINUTES.toMillis(minutes);
        long  seconds = TimeUnit.MILLISECONDS.toSeconds(uptime);
        StringBuilder sb = new StringBuilder();
        sb.append("§a");
        if (days > 0) {
            sb.append(days).append("d:");
        }
        if (hours > 0) {
            sb.append(hours).append("h:");
        }
        if (minutes > 0) {
            sb.append(minutes < 10 ? "0" + minutes : minutes);
        } else if (hours > 0) {
            sb.append("00");
        }
        if (minutes > 0 || hours > 0) {
            sb.append("m:");
        }
        sb.append(seconds < 10 ? "0" + seconds : seconds).append("s");
        return ChatUtil.text(sb.toString());
    }

    public static String getOriginalTps() {
        // Stays all zeros if reflection fails, so each value then shows in the lowest color.
        double[] recentTps = {0d, 0d, 0d};

        try {
            final Server server     = Bukkit.getServer();
            // Reads the private console field of the server implementation, then recentTps
            // declared on that object's superclass.
            final Field  console    = server.getClass().getDeclaredField("console");
            console.setAccessible(true);
            final Object mcServer   = console.get(server);
            console.setAccessible(false);
            final Field  tps        = mcServer.getClass().getSuperclass().getDeclaredField("recentTps");
            tps.setAccessible(true);
            recentTps = (double[]) tps.get(mcServer);
            tps.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] formatted = formatTps(recentTps);
        return ChatUtil.text("1m:%s&r, 5m:%s&r, 15m:%s", formatted[0], formatted[1], formatted[2]);
    }

    public static String getCalculatedTps() {
        // Four windows: 1, 5, 10 and 15 minutes of samples.
        final double[] tps = new double[]{getLastMinuteTPS(), getFiveMinutesTPS(), getTenMinutesTPS(), getFifteenMinutesTPS()};

        String[] formatted = formatTps(tps);
        return ChatUtil.text("1m:%s&r, 5m:%s&r, 10m:%s&r, 15m:%s", formatted[0], formatted[1], formatted[2], formatted[3]);
    }

    private static String[] formatTps(double[] tps) {
        final String[] formatted = new String[tps.length];

        for (int i = 0; i < tps.length; i++) {
            // Color bands go from 19 and up down to below 5; 18.7 gets §a and 12 gets §c.
            if (tps[i] >= 19) {
                formatted[i] = "§2";
            } else if (tps[i] >= 18) {
                formatted[i] = "§a";
            } else if (tps[i] >= 15) {
                formatted[i] = "§e";
            } else if (tps[i] >= 10) {
                formatted[i] = "§c";
            } else if (tps[i] >= 5) {
                formatted[i] = "§4";
            } else {
                formatted[i] = "§4§l";
            }

            // Values above 20 print as "20.00*", others to two decimals, e.g. 19.456 becomes
            // "19.46".
            formatted[i] += tps[i] > 20 ? "20.00*" : String.format("%.2f", tps[i]);
        }
        return formatted;
    }

    public static long getTotalRAM() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getFreeRAM() {
        return Runtime.getRuntime().freeMemory();
    }

    public static String getRAM() {
        long total = getTotalRAM();
        long free  = getFreeRAM();
        // Measures against the currently allocated heap (totalMemory), not the maximum; integer
        // division then truncates to whole megabytes.
        long used  = total - free;

        long bytesPerMb = 1024 * 1024;
        total /= bytesPerMb;
        used /= bytesPerMb;
        return ChatUtil.text("&a%dMB/%dMB", used, total);
    }

    public static int getChunks() {
        return sumOverWorlds(world -> world.getLoadedChunks().length);
    }

    public static int getEntities() {
        return sumOverWorlds(world -> world.getEntities().size());
    }

    public static int getLivingEntities() {
        return sumOverWorlds(world -> world.getLivingEntities().size());
    }

    private static int sumOverWorlds(Function<World, Integer> mapper) {
        // Sums one count per loaded world, starting from 0, so no worlds gives 0.
        return Bukkit.getWorlds().stream()
                .map(mapper)
                .reduce(0, Integer::sum);
    }

    public static void schedule(Runnable r, long delay) {
        // Delay and period are in ticks, and both schedule forms run the task on the main thread.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), r, delay);
    }

    public static void schedule(Runnable r, long delay, long period) {
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), r, delay, period);
    }

}
