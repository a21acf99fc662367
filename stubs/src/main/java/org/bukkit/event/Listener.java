// Stand-in for the Bukkit API 1.12.2: marks a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
