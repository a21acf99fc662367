// Stand-in for the game server's PacketPlayOutScoreboardTeam: one scoreboard team, in fields a to j.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.Collection;

public class PacketPlayOutScoreboardTeam implements Packet<PacketListenerPlayOut> {

    /** Team name. */
    private String a = "";
    /** Display name. */
    private String b = "";
    /** Prefix. */
    private String c = "";
    /** Suffix. */
    private String d = "";
    /** Name tag visibility, by its protocol name. */
    private String e = ScoreboardTeamBase.EnumNameTagVisibility.ALWAYS.e;
    /** Collision rule, by its protocol name. */
    private String f = ScoreboardTeamBase.EnumTeamPush.ALWAYS.e;
    /** Colour id, -1 for none. */
    private int g = -1;
    /** Member names. */
    private Collection<String> h = new ArrayList<>();
    /** Mode: 0 create, 1 remove, 2 update, 3 add members, 4 remove members. */
    private int i;
    /** Option flags: 1 friendly fire, 2 see invisible team mates. */
    private int j;

    @Override
    public String toString() {
        return "ScoreboardTeam{name=" + a + ", mode=" + i + ", displayName=" + b + ", prefix=" + c + ", suffix=" + d
                + ", visibility=" + e + ", collision=" + f + ", color=" + g + ", options=" + j + ", members=" + h + "}";
    }
}
