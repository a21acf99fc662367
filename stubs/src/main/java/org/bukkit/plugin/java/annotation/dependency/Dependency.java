// Stand-in for the plug-in annotations (Bukkit 1.12.2): a plug-in this one depends on (plugin.yml "depend").
package org.bukkit.plugin.java.annotation.dependency;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Dependency {

    String value();
}
