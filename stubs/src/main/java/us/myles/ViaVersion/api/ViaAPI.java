// Stand-in for ViaVersion's API: which protocol version each connected player's client speaks.
package us.myles.ViaVersion.api;

import java.util.UUID;

public interface ViaAPI<T> {

    int getPlayerVersion(T player);

    /**
     * -1 when no such player is connected.
     */
    int getPlayerVersion(UUID uuid);
}
