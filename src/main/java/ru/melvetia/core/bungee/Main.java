/*
 * BungeeCord plugin entry point: onEnable stores the instance in a static field, and getPlugin
 * returns null until then.
 */
package ru.melvetia.core.bungee;

import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {

	public static Main plugin;

	@Override
	public void onEnable(){
		plugin = this;
	}

	@Override
	public void onDisable(){
	}

	public static Main getPlugin(){
		return plugin;
	}

}
