// Stand-in for the Bukkit API 1.12.2: a metadata value that holds a fixed object.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    /**
     * Numeric strings give 0; Bukkit parses them.
     */
    @Override
    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Here 0 or "false" give true; Bukkit, false.
     */
    @Override
    public boolean asBoolean() {
        return value instanceof Boolean ? (Boolean) value : value != null;
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return owningPlugin;
    }

    @Override
    public void invalidate() {
    }
}
