/*
 * Holds one player's active mute and ban, read asynchronously from the mutes and bans tables and
 * cached in memory. load() must finish before isMuted or isBanned mean anything, since both report
 * false while the cached records are null. The mute, ban, unmute and unban methods update the
 * cache first and then send an asynchronous write keyed by the lowercased name. Muting also
 * messages the player and banning kicks them, if they are online here. getTimeFormatted stands
 * apart: it loads a separate record for another name and blocks until that finishes.
 */
package ru.melvetia.core.bukkit.punishments;

import com.google.common.collect.Lists;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.punishments.player.PlayerPunishments;
import ru.melvetia.core.bukkit.util.ChatUtil;
import ru.melvetia.core.global.ApiManager;

public class Infractions {

    /**
     * Kept in its original case for the Bukkit lookup and for new Punishment records, while every
     * SQL call lowercases it.
     */
    private final String name;
    /**
     * Null when no active mute was found or after unmutePlayer, and may still hold a record that
     * has since expired.
     */
    private Punishment muteInfo;
    private Punishment banInfo;
    /**
     * Set only after both queries complete, so a failed query leaves it false and the next load()
     * queries again.
     */
    private boolean loaded = false;

    public CompletableFuture<Infractions> load() {
        // Later calls return an already completed future and skip the database, even if the rows
        // have changed since.
        if(loaded) {
            CompletableFuture<Infractions> completableFuture = new CompletableFuture<>();
            completableFuture.complete(this);
            return completableFuture;
        }
        // Both queries run together, and allOf completes once each callback has filled its field,
        // or exceptionally if either query fails, in which case thenApply is skipped.
        return CompletableFuture.allOf(
                ApiManager.getExecuteHandler("Proxy").executeQuery(true, "SELECT * FROM mutes WHERE name = ?", name.toLowerCase()).thenAccept(resultSet -> {
                    List<Punishment> punishments = new ArrayList<>();
                    while(resultSet.next()) {
                        String data = resultSet.getString("data");
                        long endTime = resultSet.getLong("end_time");
                        String enforcer = resultSet.getString("enforcer");
                        String reason = resultSet.getString("reason");
                        String evidence = resultSet.getString("evidence");

                        Punishment punishment = new Punishment(name, data, endTime, enforcer, reason, evidence);
                        punishments.add(punishment);
                    }
                    // Expired rows are dropped and the first remaining row in result order becomes
                    // the mute, and with none left muteInfo keeps its previous value.
                    punishments.removeIf(punishment -> !punishment.isActive());
                    if(!punishments.isEmpty()) {
                        muteInfo = punishments.get(0);
                    }
                }),

                ApiManager.getExecuteHandler("Proxy").executeQuery(true, "SELECT * FROM bans WHERE name = ?", name.toLowerCase()).thenAccept(resultSet -> {
                    List<Punishment> punishments = new ArrayList<>();
                    while(resultSet.next()) {
                        String data = resultSet.getString("data");
                        long endTime = resultSet.getLong("end_time");
                        String enforcer = resultSet.getString("enforcer");
                        String reason = resultSet.getString("reason");
                        String evidence = resultSet.getString("evidence");

                        Punishment punishment = new Punishment(name, data, endTime, enforcer, reason, evidence);
                        punishments.add(punishment);
                    }
                    punishments.removeIf(punishment -> !punishment.isActive());
                    if(!punishments.isEmpty()) {
                        banInfo = punishments.get(0);
                    }
                })
        ).thenApply(done -> {
            loaded = true;
            return this;
        });
    }

    public boolean isMuted() {
        // The isActive check means a cached record that has expired counts as not muted without
        // reloading.
        return muteInfo != null && muteInfo.isActive();
    }

    public boolean isBanned() {
        return banInfo != null && banInfo.isActive();
    }

    public void mutePlayer(long time, String enforcer, String reason, String evidence) {
        // An active mute is never extended or replaced here, so callers must unmute first.
        if(isMuted()) {
            return;
        }
        String data = getFullDate();
        // time is a duration in milliseconds added to now, so 3600000 gives an end one hour after
        // the call.
        long endTime = time + System.currentTimeMillis();
        this.muteInfo = new Punishment(name, data, endTime, enforcer, reason, evidence);
        // The upsert passes the five values twice, once for the insert columns and again for the
        // update clause, and their order must match the eleven placeholders.
        ApiManager.getExecuteHandler("Proxy").executeUpdate(true,
                "INSERT INTO mutes (name, data, end_time, enforcer, reason, evidence) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE data = ?, end_time = ?, enforcer = ?, reason = ?, evidence = ?",
                name.toLowerCase(), data, endTime, enforcer, reason, evidence, data, endTime, enforcer, reason, evidence);

        Player player = Bukkit.getPlayer(name);
        // Only a player online on this server is told, and clicking the message opens the evidence
        // string as a URL.
        if(player != null && player.isOnline()) {
            String message = ChatUtil.text("&8[&bПрокси&8] %s %s&c замутил Вас до &e%s&c по причине &e%s&c.", "", enforcer, muteInfo.getEndTimeFormatted(), reason);
            TextComponent textComponent = new TextComponent(ChatUtil.color(message));
            textComponent.setBold(true);
            textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aНажмите, чтобы получить доказательство!").create()));
            textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, evidence));
            player.spigot().sendMessage(textComponent);
        }
    }

    /**
     * playerName appears only in the kick message, while the stored record and the lookups use the
     * name field.
     */
    public void banPlayer(String playerName, long time, String enforcer, String reason, String evidence) {
        if(isBanned()) {
            return;
        }

        String data = getFullDate();
        // Same millisecond-duration rule as mutePlayer.
        long endTime = time + System.currentTimeMillis();
        this.banInfo = new Punishment(name, data, endTime, enforcer, reason, evidence);
        ApiManager.getExecuteHandler("Proxy").executeUpdate(true,
                "INSERT INTO bans (name, data, end_time, enforcer, reason, evidence) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE data = ?, end_time = ?, enforcer = ?, reason = ?, evidence = ?",
                name.toLowerCase(), data, endTime, enforcer, reason, evidence, data, endTime, enforcer, reason, evidence);


        Player player = Bukkit.getPlayer(name);
        if(player != null && player.isOnline()) {
            // Each line is colour-translated, then the lines are joined with newlines into one
            // kick screen.
            String message = Lists.newArrayList("§c§oSTONE§f§oPEAK",
                    "§fВаш аккаунт временно заблокирован!",
                    "",
                    "§8> §fВас забанил: §c" + enforcer,
                    "§8> §fВы: &c" + playerName,
                    "§8> §fПричина: §c" + reason,
                    "§7§o* (В скобках доказательство блокировки - если нету можете написать: vk.me/example_support) *",
                    "§8> §fБлокировка продлится до: §c" + banInfo.getEndTimeFormatted() + " §cМСК",
                    "§8> §fБлокировка началась от: §c" + getFullDate(),
                    ""
            ).stream().map(ChatUtil::color).collect(Collectors.joining("\n"));

            // Very long durations are shown as permanent
            player.kickPlayer(message.replace("365242 дня 12 часов", "Навсегда"));
        }
    }

    public String getTimeFormatted(String name) {
        PlayerPunishments playerPunishments = new PlayerPunishments(name);
        // join() blocks the calling thread until both queries for that name finish.
        Infractions infractions = playerPunishments.getInfractions().load().join();
        // banInfo stays null when the named player has no active ban, so this expects such a ban
        // to exist.
        Punishment banInfo = infractions.getBanInfo();
        final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
        // Formats the ban end time as a Moscow date-time.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(banInfo.getEndTime()), ZoneId.of("Europe/Moscow")).format(dateTimeFormatter);
    }

    private String getFullDate() {
        // Minute precision with dashes, unlike the seconds-and-dots pattern in getTimeFormatted,
        // and this value is what goes into the data column.
        final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
        return LocalDateTime.now(ZoneId.of("Europe/Moscow")).format(dateTimeFormatter);
    }

    public void unbanPlayer() {
        // Without an active ban nothing is deleted, even if an expired row is still stored.
        if(!isBanned()) {
            return;
        }
        this.banInfo = null;
        // Removes every ban row for the lowercased name, not only the cached one.
        ApiManager.getExecuteHandler("Proxy").executeUpdate(true, "DELETE FROM bans WHERE name = ?", name.toLowerCase());
    }

    public void unmutePlayer() {
        if(!isMuted()) {
            return;
        }
        this.muteInfo = null;
        ApiManager.getExecuteHandler("Proxy").executeUpdate(true, "DELETE FROM mutes WHERE name = ?", name.toLowerCase());
    }

    /**
     * Creates an unloaded record, so the getters return null and the checks return false until
     * load() completes.
     */
    public Infractions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Punishment getMuteInfo() {
        return muteInfo;
    }

    public Punishment getBanInfo() {
        return banInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
