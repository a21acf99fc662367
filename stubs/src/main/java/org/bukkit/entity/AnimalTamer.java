// Stand-in for the Bukkit API 1.12.2: what can own a tamed animal.
package org.bukkit.entity;

import java.util.UUID;

public interface AnimalTamer {

    String getName();

    UUID getUniqueId();
}
