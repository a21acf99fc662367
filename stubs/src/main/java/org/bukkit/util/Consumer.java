// Stand-in for the Bukkit API 1.12.2: the callback World.spawn runs on a new entity.
package org.bukkit.util;

public interface Consumer<T> {

    void accept(T t);
}
