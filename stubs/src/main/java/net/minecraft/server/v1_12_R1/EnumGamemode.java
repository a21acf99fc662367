// Stand-in for the game server's EnumGamemode: the game modes by their protocol id.
package net.minecraft.server.v1_12_R1;

public enum EnumGamemode {
    NOT_SET(-1),
    SURVIVAL(0),
    CREATIVE(1),
    ADVENTURE(2),
    SPECTATOR(3);

    private final int id;

    EnumGamemode(int id) {
        this.id = id;
    }

    /**
     * The mode with this id, or SURVIVAL when no mode has it.
     */
    public static EnumGamemode getById(int id) {
        for (EnumGamemode mode : values()) {
            if (mode.id == id) {
                return mode;
            }
        }
        return SURVIVAL;
    }
}
