// Stand-in for the plug-in annotations (Bukkit 1.12.2): the plug-in's name and version (plugin.yml).
package org.bukkit.plugin.java.annotation.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Plugin {

    String name();

    String version();
}
