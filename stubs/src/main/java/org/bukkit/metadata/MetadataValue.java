// Stand-in for the Bukkit API 1.12.2: a value a plug-in attached to a metadatable object.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {

    Object value();

    int asInt();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();

    void invalidate();
}
