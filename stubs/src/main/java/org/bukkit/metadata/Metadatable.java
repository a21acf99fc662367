// Stand-in for the Bukkit API 1.12.2: an object plug-ins can attach metadata values to.
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface Metadatable {

    /**
     * Replaces the value the same plug-in set under this key.
     */
    void setMetadata(String metadataKey, MetadataValue newMetadataValue);

    /**
     * Every plug-in's value under this key; empty when none.
     */
    List<MetadataValue> getMetadata(String metadataKey);

    boolean hasMetadata(String metadataKey);

    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
