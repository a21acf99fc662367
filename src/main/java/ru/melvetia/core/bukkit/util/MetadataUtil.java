/*
 * Reads and writes Bukkit metadata under one plugin, the Main instance. Values are stored as
 * FixedMetadataValue owned by that plugin, and reads keep only values that plugin owns, so entries
 * under the same key from other plugins are ignored.
 */
package ru.melvetia.core.bukkit.util;

import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

import ru.melvetia.core.bukkit.Main;

public final class MetadataUtil {
	/**
	 * Resolved once, when the class loads.
	 */
	private static final Plugin plugin = Main.getPlugin(Main.class);

	public static void setMetadata(Metadatable metadatableObject, String metadataName, Object object) {
		metadatableObject.setMetadata(metadataName, new FixedMetadataValue(plugin, object));
	}

	public static void removeMetadata(Metadatable metadatableObject, String metadataName) {
		metadatableObject.removeMetadata(metadataName, plugin);
	}

	public static <T> T getMetadata(Metadatable metadatableObject, String metadataName, Class<T> objectClass) {
		// T comes from the class argument; the cast is unchecked, so a wrong type fails with
		// ClassCastException where the caller uses the value.
		return (T) getMetadata(metadatableObject, metadataName);
	}

	public static Object getMetadata(Metadatable metadatableObject, String metadataName) {
		MetadataValue metadataValue = metadatableObject.getMetadata(metadataName)
			.stream()
			.filter(candidate -> candidate.getOwningPlugin().equals(plugin))
			.findFirst()
			.orElse(null);

		// null when no value under this key is owned by the plugin.
		if (metadataValue == null) return null;

		return metadataValue.value();
	}

	public static boolean hasMetadata(Metadatable metadatableObject, String metadataName) {
		// Checks values from any plugin, while getMetadata only returns this plugin's.
		return metadatableObject.hasMetadata(metadataName);
	}

	private MetadataUtil() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
