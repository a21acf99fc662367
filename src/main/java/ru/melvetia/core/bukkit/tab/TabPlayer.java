/*
 * Holds the last tab state sent for one player (display name, team name, header, footer and tag)
 * together with the last packet of each kind built from it. NameTag compares fresh values with
 * these fields, updates them through the setters, then calls a construct method. Each construct
 * method copies the current fields into a new packet, and all but the removal packet are recorded
 * so NameTag.join can replay them to newcomers. Because the construct methods read the fields, a
 * setter must run before the matching construct call, or the packet carries the old value.
 */
package ru.melvetia.core.bukkit.tab;

import java.util.Collections;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.EnumGamemode;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.ScoreboardTeamBase;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ru.melvetia.core.bukkit.tab.packet.HeaderFooterPacket;
import ru.melvetia.core.bukkit.tab.packet.PlayerInfoPacket;
import ru.melvetia.core.bukkit.tab.packet.ScoreTeamPacket;

public class TabPlayer {

    /**
     * The Bukkit player this state belongs to; its name becomes the team member entry, and its
     * profile and game mode feed the info packet.
     */
    private final Player handle;

    /**
     * The empty-string and empty-array defaults mean the equals and Arrays.equals checks in
     * NameTag never meet null on the first pass.
     */
    private String displayName = "";
    private String teamName = "";
    private String[] header = new String[0];
    private String[] footer = new String[0];
    private String tag = "";

    /**
     * Last built packets, each null until its construct method first runs; NameTag treats a null
     * team or info packet as nothing sent yet.
     */
    private HeaderFooterPacket listPacket;
    private PlayerInfoPacket infoPacket;
    private ScoreTeamPacket teamPacket;

    public TabPlayer(Player handle) {
        this.handle = handle;
    }

    /**
     * Builds a team named teamName and shown under the same name, with collision off and the
     * player as its single member, using mode 0.
     */
    public ScoreTeamPacket constructTeamPacket() {
        ScoreTeamPacket packet = new ScoreTeamPacket();
        packet.setDisplayName(teamName);
        packet.setName(teamName);
        packet.setVisibility(ScoreboardTeamBase.EnumNameTagVisibility.ALWAYS);
        packet.setCollision(ScoreboardTeamBase.EnumTeamPush.NEVER);
        packet.setVisibility(ScoreboardTeamBase.EnumNameTagVisibility.NEVER);
        packet.setPlayers(Collections.singletonList(handle.getName()));
        packet.setMode(0);
        this.teamPacket = packet;
        return packet;
    }

    /**
     * Removes the team named after teamName, which clients refuse to create twice.
     */
    public ScoreTeamPacket constructRemovePacket() {
        // Unlike the other construct methods, this one does not record its packet, so
        // getTeamPacket still returns the last team built.
        ScoreTeamPacket packet = new ScoreTeamPacket();
        packet.setName(teamName);
        packet.setMode(1);
        return packet;
    }

    public HeaderFooterPacket constructHeaderFooter() {
        HeaderFooterPacket packet = new HeaderFooterPacket();
        packet.setFooter(footer);
        packet.setHeader(header);
        this.listPacket = packet;
        return packet;
    }

    /**
     * Builds one entry with the UPDATE_DISPLAY_NAME action: the player's profile, latency 0, the
     * game mode mapped through its numeric value, and displayName as a plain text component.
     */
    public PlayerInfoPacket constructPlayerInfo() {
        PlayerInfoPacket packet = new PlayerInfoPacket();
        packet.setAction(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.UPDATE_DISPLAY_NAME);
        packet.setData(Collections.singletonList(PlayerInfoPacket.createUnsafeDataInfo(((CraftPlayer) handle).getProfile(), 0, EnumGamemode.getById(handle.getGameMode().getValue()), new ChatComponentText(displayName))));
        this.infoPacket = packet;
        return packet;
    }

    public Player getHandle() {
        return handle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String[] getHeader() {
        return header;
    }

    public String[] getFooter() {
        return footer;
    }

    public String getTag() {
        return tag;
    }

    public HeaderFooterPacket getListPacket() {
        return listPacket;
    }

    public PlayerInfoPacket getInfoPacket() {
        return infoPacket;
    }

    public ScoreTeamPacket getTeamPacket() {
        return teamPacket;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    public void setFooter(String[] footer) {
        this.footer = footer;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * These setters overwrite the recorded packets, which are what the getters return to
     * NameTag.join for replay.
     */
    public void setListPacket(HeaderFooterPacket listPacket) {
        this.listPacket = listPacket;
    }

    public void setInfoPacket(PlayerInfoPacket infoPacket) {
        this.infoPacket = infoPacket;
    }

    public void setTeamPacket(ScoreTeamPacket teamPacket) {
        this.teamPacket = teamPacket;
    }
}
