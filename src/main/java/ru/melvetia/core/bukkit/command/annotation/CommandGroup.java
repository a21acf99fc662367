package ru.melvetia.core.bukkit.command.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ru.melvetia.core.global.group.PermissionGroup;

/**
 * Placed on command classes and read at runtime: only users of the group or a higher one (by
 * User.hasGroup) may run the command.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CommandGroup {

    PermissionGroup group();

}
