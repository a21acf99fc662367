// Stand-in for the plug-in annotations (Bukkit 1.12.2): one author of the plug-in (plugin.yml "authors").
package org.bukkit.plugin.java.annotation.plugin.author;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Author {

    String value();
}
