// Stand-in for the game server's ScoreboardTeamBase: holds the team options whose names the team packet carries.
package net.minecraft.server.v1_12_R1;

public abstract class ScoreboardTeamBase {

    public enum EnumNameTagVisibility {
        ALWAYS("always"),
        NEVER("never"),
        HIDE_FOR_OTHER_TEAMS("hideForOtherTeams"),
        HIDE_FOR_OWN_TEAM("hideForOwnTeam");

        /**
         * The name sent in the team packet.
         */
        public final String e;

        EnumNameTagVisibility(String name) {
            this.e = name;
        }
    }

    public enum EnumTeamPush {
        ALWAYS("always"),
        NEVER("never"),
        PUSH_OTHER_TEAMS("pushOtherTeams"),
        PUSH_OWN_TEAM("pushOwnTeam");

        /**
         * The name sent in the team packet.
         */
        public final String e;

        EnumTeamPush(String name) {
            this.e = name;
        }
    }
}
