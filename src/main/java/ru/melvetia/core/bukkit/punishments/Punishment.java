package ru.melvetia.core.bukkit.punishments;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import lombok.Getter;

/**
 * One mute or ban: who got it, when (data, Moscow time as text), until when (endTime, epoch
 * milliseconds), from whom, why, and the link to the evidence.
 */
@Getter
public class Punishment {

    private final String name;
    private final String data;
    private final long endTime;
    private final String enforcer;
    private final String reason;
    private final String evidence;

    public Punishment(String name, String data, long endTime, String enforcer, String reason, String evidence) {
        this.name = name;
        this.data = data;
        this.endTime = endTime;
        this.enforcer = enforcer;
        this.reason = reason;
        this.evidence = evidence;
    }

    /**
     * Active until its end time has passed.
     */
    public boolean isActive() {
        return endTime > System.currentTimeMillis();
    }

    /**
     * The end time as a Moscow date-time, e.g. "31.12.2024 18:30:00".
     */
    public String getEndTimeFormatted() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(endTime), ZoneId.of("Europe/Moscow"))
                .format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
    }
}
