/*
 * Keeps the tab list, header, footer and team-based name tags of every player in the cache in step
 * with the current TabView. Joining players get a TabPlayer entry in a cache keyed by name. Each
 * run() pass computes fresh values for every entry, sends only what differs from the values stored
 * on that entry, and stores the new values. A few ticks after joining, newcomers are also sent the
 * last team and info packets already built for each cached player. A leaving player's team is
 * removed for everyone.
 */
package ru.melvetia.core.bukkit.tab;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

import ru.melvetia.core.bukkit.Main;
import ru.melvetia.core.bukkit.tab.tag.TagManager;

public class NameTag extends BukkitRunnable implements Listener {

    /**
     * Starts with the builder defaults; setTabView replaces it, and the next run() applies the new
     * functions to every cached player.
     */
    private TabViewBuilder.TabView tabView = TabViewBuilder.builder().build();
    private final Map<String, TabPlayer> cache = new ConcurrentHashMap<>();

    @EventHandler
    public void join(PlayerJoinEvent e) {
        cache.put(e.getPlayer().getName(), new TabPlayer(e.getPlayer()));
        // Runs 3 ticks later off the main thread. Entries whose packets update has not built yet
        // are skipped, including the joiner's own; that entry reaches everyone through the
        // broadcast in a later update pass.
        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getInstance(), () -> {
            cache.values().forEach(player -> {
                if (player.getInfoPacket() == null || player.getTeamPacket() == null)
                    return;

                if (e.getPlayer().isOnline()) {
                    player.getTeamPacket().send(e.getPlayer());
                    player.getInfoPacket().send(e.getPlayer());
                }
            });
        }, 3);
    }

    @EventHandler
    public void quit(PlayerQuitEvent event) {
        TabPlayer player = cache.remove(event.getPlayer().getName());
        // A null team packet means update never built a team for this player, so there is nothing
        // to remove.
        if (player != null && player.getTeamPacket() != null) player.constructRemovePacket().broadcast();
    }

    @Override
    public void run() {
        cache.values().forEach(this::update);
    }

    public void update(TabPlayer player) {
        Player handle = player.getHandle();
        String display = tabView.display().apply(handle);
        int weight = tabView.sorter().apply(handle);
        // The weight is left-padded to three digits so team names sort in weight order: weight 7
        // for Steve gives 007Steve, and weight 42 gives 042Steve.
        String team = ((weight < 10 ? "00" : weight < 100 ? "0" : "") + weight) + handle.getName();
        // For example, 005 plus an 18-letter name is 21 characters, so only the first 16 are kept.
        if (team.length() > 16)
            team = team.substring(0, 16);

        String[] footer = tabView.footer().apply(handle);
        String[] header = tabView.header().apply(handle);
        String tag = tabView.tag().apply(handle);

        // Arrays are compared by content, so an unchanged header and footer is not resent even if
        // the view builds new arrays on each call; this packet goes only to the player themself.
        if (!Arrays.equals(footer, player.getFooter()) || !Arrays.equals(header, player.getHeader())) {
            player.setFooter(footer);
            player.setHeader(header);
            player.constructHeaderFooter().send(handle);
        }

        // The team string always holds the weight digits, so it never equals the stored empty
        // default, and the first pass always builds a team.
        boolean visual = !player.getDisplayName().equals(display) || !player.getTeamName().equals(team);
        boolean tags = !tag.equals(player.getTag());
        // The team is removed, then rebuilt from the new tag and team name before the display name
        // is stored. The packets go to every online player.
        if (tags || visual) {
            // The removal is built before setTeamName because constructRemovePacket reads the
            // stored, old team name.
            if (player.getTeamPacket() != null) player.constructRemovePacket().broadcast();
            player.setTag(tag);
            player.setTeamName(team);
            player.constructTeamPacket().broadcast();
            player.setDisplayName(display);
            player.constructPlayerInfo().broadcast();
        }

        TagManager.update(player.getHandle());
    }

    public void setTabView(TabViewBuilder.TabView tabView) {
        this.tabView = tabView;
    }

    public TabViewBuilder.TabView getTabView() {
        return tabView;
    }

    public Map<String, TabPlayer> getCache() {
        return cache;
    }
}
